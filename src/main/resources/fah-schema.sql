-- Project tables (t_fah_*, t_ai_*, temp tables) used by the SQL and the DTOs of the accounting hub.
-- Read by the host stand-in on first use; one statement per table, identifiers case-insensitive.
create table if not exists t_ai_asstacttype (
    fid BIGINT PRIMARY KEY, fassistanttype BIGINT DEFAULT 0, fdatatype VARCHAR(255), fdateformat VARCHAR(255),
    fnumber VARCHAR(255), fpercision INT DEFAULT 0, fvaluesource VARCHAR(255));
create table if not exists t_fah_ae_headers (
    fid BIGINT PRIMARY KEY, facctpurposeid BIGINT DEFAULT 0, facctpurposeversion BIGINT DEFAULT 0,
    facctruleid BIGINT DEFAULT 0, facctruleversion BIGINT DEFAULT 0, fattachments INT DEFAULT 0,
    fbizdate TIMESTAMP, fbookeddate TIMESTAMP, fbookid BIGINT DEFAULT 0, fbooktypeid BIGINT DEFAULT 0,
    fcreatetime TIMESTAMP, fcreatorid BIGINT DEFAULT 0, fdescription VARCHAR(1000),
    floc_creditamt DECIMAL(23,10) DEFAULT 0, floc_currencyid BIGINT DEFAULT 0,
    floc_debitamt DECIMAL(23,10) DEFAULT 0, fmergegrpkey VARCHAR(2000), fmergeruleid BIGINT DEFAULT 0,
    fmodifierid BIGINT DEFAULT 0, fmodifytime TIMESTAMP, forgid BIGINT DEFAULT 0, fperiodid BIGINT DEFAULT 0,
    frelateid BIGINT DEFAULT 0, frequestid BIGINT DEFAULT 0, freversestatus VARCHAR(10),
    fsrc_billid BIGINT DEFAULT 0, fsrc_billno VARCHAR(255), fsrc_billtype VARCHAR(255),
    fsrc_sysid BIGINT DEFAULT 0, fsrc_systype BIGINT DEFAULT 0, fsrceventid BIGINT DEFAULT 0,
    ftypeid BIGINT DEFAULT 0, fvoucherstatus VARCHAR(10));
create table if not exists t_fah_ae_headers_tmp (
    fid BIGINT PRIMARY KEY, facctpurposeid BIGINT DEFAULT 0, facctpurposeversion BIGINT DEFAULT 0,
    facctruleid BIGINT DEFAULT 0, facctruleversion BIGINT DEFAULT 0, fattachments INT DEFAULT 0,
    fbizdate TIMESTAMP, fbookeddate TIMESTAMP, fbookid BIGINT DEFAULT 0, fbooktypeid BIGINT DEFAULT 0,
    fcreatetime TIMESTAMP, fcreatorid BIGINT DEFAULT 0, fdescription VARCHAR(1000),
    ferrormessage VARCHAR(4000), fiserror VARCHAR(10), fispreview VARCHAR(10),
    floc_creditamt DECIMAL(23,10) DEFAULT 0, floc_currencyid BIGINT DEFAULT 0,
    floc_debitamt DECIMAL(23,10) DEFAULT 0, fmergegrpkey VARCHAR(2000), fmergeruleid BIGINT DEFAULT 0,
    forgid BIGINT DEFAULT 0, fperiodid BIGINT DEFAULT 0, frelateid BIGINT DEFAULT 0,
    frequestid BIGINT DEFAULT 0, freversestatus VARCHAR(10), fsrc_billid BIGINT DEFAULT 0,
    fsrc_billno VARCHAR(255), fsrc_billtype VARCHAR(255), fsrc_sysid BIGINT DEFAULT 0,
    fsrc_systype BIGINT DEFAULT 0, fsrceventid BIGINT DEFAULT 0, ftypeid BIGINT DEFAULT 0);
create table if not exists t_fah_ae_lines (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, faccountid BIGINT DEFAULT 0,
    fassgrpid BIGINT DEFAULT 0, fbusinessnum VARCHAR(255), fcurrencyid BIGINT DEFAULT 0,
    fdescription VARCHAR(1000), fentrydc INT DEFAULT 0, fexpire_date TIMESTAMP, flinetypeid BIGINT DEFAULT 0,
    flocal_credit DECIMAL(23,10) DEFAULT 0, flocal_debit DECIMAL(23,10) DEFAULT 0,
    flocal_exchangerate DECIMAL(23,10) DEFAULT 0, fmaincf_amount DECIMAL(23,10) DEFAULT 0,
    fmaincf_assgrpid BIGINT DEFAULT 0, fmaincf_itemid BIGINT DEFAULT 0, fmeasureunitid BIGINT DEFAULT 0,
    fneedmerge VARCHAR(10), fori_credit DECIMAL(23,10) DEFAULT 0, fori_debit DECIMAL(23,10) DEFAULT 0,
    fprice DECIMAL(23,10) DEFAULT 0, fquantity DECIMAL(23,10) DEFAULT 0, fseq INT DEFAULT 0,
    fsourceentry VARCHAR(255), fsrc_billentryid BIGINT DEFAULT 0, fsrc_eventlineid BIGINT DEFAULT 0,
    fsupcf_amount DECIMAL(23,10) DEFAULT 0, fsupcf_itemid BIGINT DEFAULT 0);
create table if not exists t_fah_ae_lines_tmp (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, faccountid BIGINT DEFAULT 0,
    fassgrpid BIGINT DEFAULT 0, fbusinessnum VARCHAR(255), fcurrencyid BIGINT DEFAULT 0,
    fdescription VARCHAR(1000), fentrydc INT DEFAULT 0, ferrormessage VARCHAR(4000), fexpire_date TIMESTAMP,
    fiserror VARCHAR(10), flinetypeid BIGINT DEFAULT 0, flocal_credit DECIMAL(23,10) DEFAULT 0,
    flocal_debit DECIMAL(23,10) DEFAULT 0, flocal_exchangerate DECIMAL(23,10) DEFAULT 0,
    fmaincf_amount DECIMAL(23,10) DEFAULT 0, fmaincf_assgrpid BIGINT DEFAULT 0,
    fmaincf_itemid BIGINT DEFAULT 0, fmeasureunitid BIGINT DEFAULT 0, fneedmerge VARCHAR(10),
    fori_credit DECIMAL(23,10) DEFAULT 0, fori_debit DECIMAL(23,10) DEFAULT 0,
    fprice DECIMAL(23,10) DEFAULT 0, fquantity DECIMAL(23,10) DEFAULT 0, fseq INT DEFAULT 0,
    fsourceentry VARCHAR(255), fsrc_billentryid BIGINT DEFAULT 0, fsrc_eventlineid BIGINT DEFAULT 0,
    fsupcf_amount DECIMAL(23,10) DEFAULT 0, fsupcf_itemid BIGINT DEFAULT 0);
create table if not exists t_fah_bgtask_log (
    fid BIGINT PRIMARY KEY, fcmpworkpoint INT DEFAULT 0, fcomptime TIMESTAMP, fcreatetime TIMESTAMP,
    fcreatorid BIGINT DEFAULT 0, finstanceid VARCHAR(255), fmodifierid BIGINT DEFAULT 0,
    fmodifytime TIMESTAMP, ftaskname VARCHAR(255), ftaskstatus VARCHAR(255), ftasktype VARCHAR(255),
    ftotalworkpoint INT DEFAULT 0);
create table if not exists t_fah_bgtask_log_detail (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, floglevel VARCHAR(255), fmsg VARCHAR(4000),
    fmsg_tag VARCHAR(100000), fseq INT DEFAULT 0, ftaskstepstatus VARCHAR(255));
create table if not exists t_fah_dim_index_info (
    fid BIGINT PRIMARY KEY, fmaxdatablock INT DEFAULT 0, fmaxdatablockoffset INT DEFAULT 0);
create table if not exists t_fah_dim_query_amt (
    fbatchid BIGINT DEFAULT 0, fdimtype BIGINT DEFAULT 0, fdimvalue DECIMAL(23,10) DEFAULT 0);
create table if not exists t_fah_dim_query_batch (
    fbatchid BIGINT DEFAULT 0, fcreatedt TIMESTAMP, fquerydimcnt INT DEFAULT 0);
create table if not exists t_fah_dim_query_data (
    fbatchid BIGINT DEFAULT 0, fdimgrpid BIGINT DEFAULT 0);
create table if not exists t_fah_dim_query_dt (
    fbatchid BIGINT DEFAULT 0, fdimtype BIGINT DEFAULT 0, fdimvalue TIMESTAMP);
create table if not exists t_fah_dim_query_id (
    fbatchid BIGINT DEFAULT 0, fdimtype BIGINT DEFAULT 0, fdimvalue BIGINT DEFAULT 0);
create table if not exists t_fah_dim_query_txt (
    fbatchid BIGINT DEFAULT 0, fdimtype BIGINT DEFAULT 0, fdimvalue VARCHAR(255));
create table if not exists t_fah_dimgrp_index (
    fdatablockid INT DEFAULT 0, fdimgrptypeid BIGINT DEFAULT 0, fdimpos INT DEFAULT 0, fidvalue BIGINT DEFAULT 0,
    fgrpvalid BIGINT DEFAULT 0);
create table if not exists t_fah_dimgrp_info (
    fid BIGINT PRIMARY KEY, fdatablockid INT DEFAULT 0, fdatablockoffset INT DEFAULT 0,
    fgrpvalhash BIGINT DEFAULT 0, fhashfix INT DEFAULT 0);
create table if not exists t_fah_dimgrp_type (
    fid BIGINT PRIMARY KEY);
create table if not exists t_fah_dimgrp_type_en (
    fid BIGINT DEFAULT 0, fbizdimtypeid BIGINT DEFAULT 0, fcustgrpid BIGINT DEFAULT 0,
    fdiminnerid BIGINT DEFAULT 0, fseq INT DEFAULT 0);
create table if not exists t_fah_dimgrp_values (
    fid BIGINT PRIMARY KEY, fdatablockid INT DEFAULT 0, fdimcnt INT DEFAULT 0, fdimgrptypeid BIGINT DEFAULT 0,
    fstatus VARCHAR(10), fidvalue1 BIGINT DEFAULT 0, fidvalue2 BIGINT DEFAULT 0, fidvalue3 BIGINT DEFAULT 0,
    fidvalue4 BIGINT DEFAULT 0, fidvalue5 BIGINT DEFAULT 0, fidvalue6 BIGINT DEFAULT 0,
    fidvalue7 BIGINT DEFAULT 0, fidvalue8 BIGINT DEFAULT 0, fidvalue9 BIGINT DEFAULT 0,
    fidvalue10 BIGINT DEFAULT 0, fidvalue11 BIGINT DEFAULT 0, fidvalue12 BIGINT DEFAULT 0,
    fidvalue13 BIGINT DEFAULT 0, fidvalue14 BIGINT DEFAULT 0, fidvalue15 BIGINT DEFAULT 0,
    fidvalue16 BIGINT DEFAULT 0, fidvalue17 BIGINT DEFAULT 0, fidvalue18 BIGINT DEFAULT 0,
    fidvalue19 BIGINT DEFAULT 0, fidvalue20 BIGINT DEFAULT 0, fidvalue21 BIGINT DEFAULT 0,
    fidvalue22 BIGINT DEFAULT 0, fidvalue23 BIGINT DEFAULT 0, fidvalue24 BIGINT DEFAULT 0,
    fidvalue25 BIGINT DEFAULT 0, fidvalue26 BIGINT DEFAULT 0, fidvalue27 BIGINT DEFAULT 0,
    fidvalue28 BIGINT DEFAULT 0, fidvalue29 BIGINT DEFAULT 0, fidvalue30 BIGINT DEFAULT 0);
create table if not exists t_fah_dimgrp_values_tmp (
    fid BIGINT PRIMARY KEY, fdimcnt INT DEFAULT 0, fdimgrptypeid BIGINT DEFAULT 0,
    fevtlineid BIGINT DEFAULT 0, fgrpvalhash BIGINT DEFAULT 0, fmsg VARCHAR(4000), fstatus VARCHAR(10),
    ftrans_batch_id BIGINT DEFAULT 0, ftrans_id BIGINT DEFAULT 0, fidvalue1 BIGINT DEFAULT 0,
    fidvalue2 BIGINT DEFAULT 0, fidvalue3 BIGINT DEFAULT 0, fidvalue4 BIGINT DEFAULT 0,
    fidvalue5 BIGINT DEFAULT 0, fidvalue6 BIGINT DEFAULT 0, fidvalue7 BIGINT DEFAULT 0,
    fidvalue8 BIGINT DEFAULT 0, fidvalue9 BIGINT DEFAULT 0, fidvalue10 BIGINT DEFAULT 0,
    fidvalue11 BIGINT DEFAULT 0, fidvalue12 BIGINT DEFAULT 0, fidvalue13 BIGINT DEFAULT 0,
    fidvalue14 BIGINT DEFAULT 0, fidvalue15 BIGINT DEFAULT 0, fidvalue16 BIGINT DEFAULT 0,
    fidvalue17 BIGINT DEFAULT 0, fidvalue18 BIGINT DEFAULT 0, fidvalue19 BIGINT DEFAULT 0,
    fidvalue20 BIGINT DEFAULT 0, fidvalue21 BIGINT DEFAULT 0, fidvalue22 BIGINT DEFAULT 0,
    fidvalue23 BIGINT DEFAULT 0, fidvalue24 BIGINT DEFAULT 0, fidvalue25 BIGINT DEFAULT 0,
    fidvalue26 BIGINT DEFAULT 0, fidvalue27 BIGINT DEFAULT 0, fidvalue28 BIGINT DEFAULT 0,
    fidvalue29 BIGINT DEFAULT 0, fidvalue30 BIGINT DEFAULT 0);
create table if not exists t_fah_dynextfld_valset (
    fid BIGINT PRIMARY KEY);
create table if not exists t_fah_event_header (
    fid BIGINT PRIMARY KEY, fbizdatastatus VARCHAR(10), fbizdate TIMESTAMP, fbookeddate TIMESTAMP,
    fcreatestage VARCHAR(10), fcreatestatus VARCHAR(10), fcreatetime TIMESTAMP, fcreatorid BIGINT DEFAULT 0,
    fcustomflag VARCHAR(10), fdispatchid BIGINT DEFAULT 0, fdispatchversion BIGINT DEFAULT 0,
    fevtclassid BIGINT DEFAULT 0, fevtlinecnt INT DEFAULT 0, fevttypeid BIGINT DEFAULT 0,
    fhashcode BIGINT DEFAULT 0, fhashcodecomp BIGINT DEFAULT 0, fispreview VARCHAR(10),
    fmodifierid BIGINT DEFAULT 0, fmodifytime TIMESTAMP, fneedacct VARCHAR(10), fnumber VARCHAR(255),
    forgid BIGINT DEFAULT 0, fpartitiongrpcode BIGINT DEFAULT 0, fpositiveeffestatus VARCHAR(10),
    frelateid BIGINT DEFAULT 0, frequestid BIGINT DEFAULT 0, freverseflag VARCHAR(10),
    freversestatus VARCHAR(10), fruleid BIGINT DEFAULT 0, fruleversion BIGINT DEFAULT 0,
    fsourceentry VARCHAR(255), fsourceentryid BIGINT DEFAULT 0, fsrc_billid BIGINT DEFAULT 0,
    fsrc_billno VARCHAR(255), fsrc_billtype VARCHAR(255), fsrc_sysid BIGINT DEFAULT 0,
    fsrc_systype BIGINT DEFAULT 0, fsubledgerstatus VARCHAR(10));
create table if not exists t_fah_event_line (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, famount DECIMAL(23,10) DEFAULT 0,
    fbizlinestatus VARCHAR(10), fcurrencyid BIGINT DEFAULT 0, fcustomflag VARCHAR(10),
    fdimgrpvalid BIGINT DEFAULT 0, ffieldnumber VARCHAR(255), fhashcode BIGINT DEFAULT 0,
    fhashcodecomp BIGINT DEFAULT 0, flinetypeid BIGINT DEFAULT 0, fseq INT DEFAULT 0,
    fsourceentry VARCHAR(255), fsrcbillentryid BIGINT DEFAULT 0, fsrclineruleid BIGINT DEFAULT 0);
create table if not exists t_fah_event_line_tmp (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, famount DECIMAL(23,10) DEFAULT 0,
    fcurrencyid BIGINT DEFAULT 0, flinestatus VARCHAR(10), flinetypeid BIGINT DEFAULT 0, fmsg VARCHAR(4000),
    fseq INT DEFAULT 0, fsourceentry VARCHAR(255), fsrcbillentryid BIGINT DEFAULT 0,
    fsrclineruleid BIGINT DEFAULT 0);
create table if not exists t_fah_event_seq (
    fid BIGINT PRIMARY KEY, fcreatetime TIMESTAMP, fmodifytime TIMESTAMP, fseq INT DEFAULT 0);
create table if not exists t_fah_evt_accountbookcfg (
    fid BIGINT DEFAULT 0, faccountbookid BIGINT DEFAULT 0);
create table if not exists t_fah_evt_acctgroup (
    facctpurposeid BIGINT DEFAULT 0, facctruleid BIGINT DEFAULT 0, fseq INT DEFAULT 0);
create table if not exists t_fah_evt_disp_en (
    fid BIGINT PRIMARY KEY, fdispatchid BIGINT DEFAULT 0, fnumber VARCHAR(255));
create table if not exists t_fah_evt_disp_paramcfg (
    fid BIGINT PRIMARY KEY, fdispatchid BIGINT DEFAULT 0, forgid BIGINT DEFAULT 0, fparamfield VARCHAR(255),
    fparamvaluesource VARCHAR(255), fvaluezone VARCHAR(255));
create table if not exists t_fah_evt_disp_rule (
    fid BIGINT PRIMARY KEY, fdispatchid BIGINT DEFAULT 0, fdispgrp BIGINT DEFAULT 0, feffectdate TIMESTAMP,
    fenable VARCHAR(10), fexpiredate TIMESTAMP, fhashcode BIGINT DEFAULT 0, forgid BIGINT DEFAULT 0,
    fserialnumber INT DEFAULT 0, fstatus VARCHAR(10), ftxtattr1 VARCHAR(255), ftxtattr2 VARCHAR(255),
    ftxtattr3 VARCHAR(255), ftxtattr4 VARCHAR(255), ftxtattr5 VARCHAR(255), ftxtattr6 VARCHAR(255),
    ftxtattr7 VARCHAR(255), ftxtattr8 VARCHAR(255), ftxtattr9 VARCHAR(255), ftxtattr10 VARCHAR(255),
    fvaluezone VARCHAR(255));
create table if not exists t_fah_evt_disp_rule_tmp (
    fid BIGINT DEFAULT 0, fbatchid VARCHAR(64), fchangetype VARCHAR(10), fdispatchid BIGINT DEFAULT 0,
    fdispgrp BIGINT DEFAULT 0, feffectdate TIMESTAMP, fenable VARCHAR(10), fexpiredate TIMESTAMP,
    fhashcode BIGINT DEFAULT 0, forgid BIGINT DEFAULT 0, fserialnumber INT DEFAULT 0, fstatus VARCHAR(10),
    ftxtattr1 VARCHAR(255), ftxtattr2 VARCHAR(255), ftxtattr3 VARCHAR(255), ftxtattr4 VARCHAR(255),
    ftxtattr5 VARCHAR(255), ftxtattr6 VARCHAR(255), ftxtattr7 VARCHAR(255), ftxtattr8 VARCHAR(255),
    ftxtattr9 VARCHAR(255), ftxtattr10 VARCHAR(255), fvaluezone VARCHAR(255));
create table if not exists t_fah_evt_disp_scheme (
    fid BIGINT PRIMARY KEY, fcheckstatus VARCHAR(10), fcreateorg BIGINT DEFAULT 0,
    fdefinedvaluezone VARCHAR(100000), fdispatchinparams VARCHAR(100000), fenable VARCHAR(10),
    flastchecktime TIMESTAMP, fnumber VARCHAR(255), fsourcebill VARCHAR(255));
create table if not exists t_fah_evt_disp_suben (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, fevtgenruleid BIGINT DEFAULT 0, fseq INT DEFAULT 0);
create table if not exists t_fah_evt_tracker (
    fid BIGINT PRIMARY KEY, fgl_header_id BIGINT DEFAULT 0, frequestid BIGINT DEFAULT 0,
    freverseflag VARCHAR(10), fsrc_billid BIGINT DEFAULT 0, fsrc_billtype VARCHAR(255),
    fsrc_systype BIGINT DEFAULT 0, fxla_header_id BIGINT DEFAULT 0);
create table if not exists t_fah_evt_tracker_en (
    fid BIGINT PRIMARY KEY, fgl_header_id BIGINT DEFAULT 0, fgl_line_id BIGINT DEFAULT 0,
    frequestid BIGINT DEFAULT 0, freverseflag VARCHAR(255), fsourceentry VARCHAR(255),
    fsrc_billentryid BIGINT DEFAULT 0, fsrc_billid BIGINT DEFAULT 0, fsrc_billtype VARCHAR(255),
    fxla_header_id BIGINT DEFAULT 0, fxla_line_id BIGINT DEFAULT 0);
create table if not exists t_fah_evtline_dimgrp_cfg (
    fentryid BIGINT DEFAULT 0, fdetailid BIGINT PRIMARY KEY, fcustomcfgid BIGINT DEFAULT 0,
    fdiminnerid BIGINT DEFAULT 0, fsyspresetcfgid BIGINT DEFAULT 0);
create table if not exists t_fah_evtline_gen_rule (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, fdimgrptypeid BIGINT DEFAULT 0, fenable VARCHAR(10),
    fevtlinetypeid BIGINT DEFAULT 0, fseq INT DEFAULT 0);
create table if not exists t_fah_flex_val_tmp (
    fbatchid BIGINT DEFAULT 0, feffectdate TIMESTAMP, fexcelrownum INT DEFAULT 0, fexpiredate TIMESTAMP,
    fname VARCHAR(255), fnumber VARCHAR(255), fvaltypeid BIGINT DEFAULT 0);
create table if not exists t_fah_flex_valueset (
    fid BIGINT PRIMARY KEY, feffectdate TIMESTAMP, fexpiredate TIMESTAMP, fname VARCHAR(255), fnumber VARCHAR(255),
    fvaluesettypeid BIGINT DEFAULT 0);
create table if not exists t_fah_reg_dimval_amt (
    fid BIGINT PRIMARY KEY, fbizdimtypeid BIGINT DEFAULT 0, fdimvalue DECIMAL(23,10) DEFAULT 0,
    fstatus VARCHAR(10));
create table if not exists t_fah_reg_dimval_dt (
    fid BIGINT PRIMARY KEY, fbizdimtypeid BIGINT DEFAULT 0, fdimvalue TIMESTAMP, fstatus VARCHAR(10));
create table if not exists t_fah_reg_dimval_txt (
    fid BIGINT PRIMARY KEY, fbizdimtypeid BIGINT DEFAULT 0, fdimvalue VARCHAR(255), fstatus VARCHAR(10));
create table if not exists t_fah_regbill (
    fid BIGINT PRIMARY KEY, fenable VARCHAR(10), fsrcbilldatefield VARCHAR(255),
    fsrcbillorgfield VARCHAR(255), fsrcbilltype VARCHAR(255));
create table if not exists t_fah_reltasklog (
    fbizid BIGINT DEFAULT 0, flogid BIGINT DEFAULT 0);
create table if not exists t_fah_request_task (
    fid BIGINT PRIMARY KEY, fbuildbizdimgrptaskstatus VARCHAR(10), fcreatetime TIMESTAMP,
    fcreatorid BIGINT DEFAULT 0, fexcuteendtime TIMESTAMP, fexcutestarttime TIMESTAMP,
    ffailbillcnt INT DEFAULT 0, fmsg VARCHAR(4000), fmsg_tag VARCHAR(100000), fprocessevtcnt INT DEFAULT 0,
    fqueryenddate TIMESTAMP, fquerystartdate TIMESTAMP, frequestbillcnt INT DEFAULT 0, fstatus VARCHAR(10),
    ftaskno VARCHAR(255), ftasktype VARCHAR(255));
create table if not exists t_fah_request_task_bill (
    fid BIGINT DEFAULT 0, fpkid BIGINT PRIMARY KEY, fbasedataid VARCHAR(255));
create table if not exists t_fah_request_task_org (
    fid BIGINT DEFAULT 0, fpkid BIGINT PRIMARY KEY, fbasedataid BIGINT DEFAULT 0);
create table if not exists t_fah_rule_backup (
    fid BIGINT PRIMARY KEY, fchangehisrecid BIGINT DEFAULT 0, fchangeinfo VARCHAR(510), fchangeinfo_tag VARCHAR(100000),
    frulebackup_tag VARCHAR(100000), frulebackupseqno INT DEFAULT 0, fsrcruleid BIGINT DEFAULT 0, fsrcruletype VARCHAR(255));
create table if not exists t_fah_rule_change_his (
    fid BIGINT PRIMARY KEY, fchangetype VARCHAR(10), fmodifytime TIMESTAMP, fmodifyuserid BIGINT DEFAULT 0,
    frulebackupseqno INT DEFAULT 0, fruledataseqno INT DEFAULT 0, fseqno INT DEFAULT 0,
    fsrcruleid BIGINT DEFAULT 0, fsrcruletype VARCHAR(255));
create table if not exists t_fah_task_batch (
    fid BIGINT PRIMARY KEY, fbilltype VARCHAR(255), fexcuteendtime TIMESTAMP, fexcutestarttime TIMESTAMP,
    flockinstanceid VARCHAR(255), freccnt INT DEFAULT 0, frequestid BIGINT DEFAULT 0, fseqno INT DEFAULT 0,
    fstatus VARCHAR(10));
create table if not exists t_fah_task_batch_en (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, fseqno INT DEFAULT 0, fsrcbillid BIGINT DEFAULT 0);
create table if not exists t_fah_task_fail_bills (
    fid BIGINT PRIMARY KEY, fbilltype VARCHAR(255), fdispatchid BIGINT DEFAULT 0,
    fdispatchversion INT DEFAULT 0, fmsg VARCHAR(4000), fmsg_code VARCHAR(255), frequestid BIGINT DEFAULT 0,
    fsrcbillid BIGINT DEFAULT 0, fsrcbillno VARCHAR(255));
create table if not exists t_fah_task_skip_bills (
    fid BIGINT PRIMARY KEY, fbilltype VARCHAR(255), fmsg VARCHAR(4000), fmsg_code VARCHAR(255),
    frequestid BIGINT DEFAULT 0, fsrcbillid BIGINT DEFAULT 0, fsrcbillno VARCHAR(255));
create table if not exists t_fah_temp_trans (
    fcompleteddt TIMESTAMP, fcreatedt TIMESTAMP, fqueryplaninfo VARCHAR(100000), ftransid BIGINT DEFAULT 0,
    ftranstype INT DEFAULT 0);
create table if not exists t_fah_valmap_type (
    fid BIGINT PRIMARY KEY, fgroupid BIGINT DEFAULT 0);
create table if not exists t_fah_valmap_type_org (
    fid BIGINT PRIMARY KEY, fiscustom VARCHAR(10), fmaptypeid BIGINT DEFAULT 0, fownorgid BIGINT DEFAULT 0);
create table if not exists t_fah_voucher_if (
    fid BIGINT PRIMARY KEY, fattachments INT DEFAULT 0, fbillstatus VARCHAR(10), fbizdate TIMESTAMP,
    fbookeddate TIMESTAMP, fbookid BIGINT DEFAULT 0, fbooktypeid BIGINT DEFAULT 0, fcreatetime TIMESTAMP,
    fcreatorid BIGINT DEFAULT 0, fcreditlocamount DECIMAL(23,10) DEFAULT 0,
    fdebitlocamount DECIMAL(23,10) DEFAULT 0, fdescription VARCHAR(1000), fgrpkeyhash BIGINT DEFAULT 0,
    floccurrency BIGINT DEFAULT 0, fmergegrpkey VARCHAR(2000), fnumber VARCHAR(255), forgid BIGINT DEFAULT 0,
    fperiodid BIGINT DEFAULT 0, frequestid BIGINT DEFAULT 0, fsourcebillid BIGINT DEFAULT 0,
    fsourcebillno VARCHAR(255), fsourcebilltype VARCHAR(255), fsourcesys VARCHAR(255),
    fsourcetype VARCHAR(255), ftypeid BIGINT DEFAULT 0, fvdescription VARCHAR(1000));
create table if not exists t_fah_voucherentry_if (
    fid BIGINT DEFAULT 0, fentryid BIGINT PRIMARY KEY, faccountid BIGINT DEFAULT 0,
    fassgrpid BIGINT DEFAULT 0, fbusinessnum VARCHAR(255), fcurrencyid BIGINT DEFAULT 0,
    fdescription VARCHAR(1000), fentrydc INT DEFAULT 0, fexpiredate TIMESTAMP, fgrpkeyhash BIGINT DEFAULT 0,
    fismerge VARCHAR(10), flinetypeid BIGINT DEFAULT 0, flocalcredit DECIMAL(23,10) DEFAULT 0,
    flocaldebit DECIMAL(23,10) DEFAULT 0, flocalexchangerate DECIMAL(23,10) DEFAULT 0,
    fmaincfamount DECIMAL(23,10) DEFAULT 0, fmaincfassgrpid BIGINT DEFAULT 0, fmaincfitemid BIGINT DEFAULT 0,
    fmeasureunitid BIGINT DEFAULT 0, forgid BIGINT DEFAULT 0, foriginalcredit DECIMAL(23,10) DEFAULT 0,
    foriginaldebit DECIMAL(23,10) DEFAULT 0, fperiodid BIGINT DEFAULT 0, fprice DECIMAL(23,10) DEFAULT 0,
    fquantity DECIMAL(23,10) DEFAULT 0, fseq INT DEFAULT 0, fsuppcfamount DECIMAL(23,10) DEFAULT 0,
    fsuppcfitemid BIGINT DEFAULT 0);
create table if not exists t_fah_xla_merge_custflds (
    fid BIGINT DEFAULT 0, fcustomfield VARCHAR(255), fcustomfielddesc VARCHAR(255), fsrcbilltype VARCHAR(255));
create table if not exists t_fah_xla_merge_rule (
    fid BIGINT PRIMARY KEY);
create table if not exists t_fah_xla_vch_rewrtrule (
    fid BIGINT DEFAULT 0, fdatatype VARCHAR(255), ffieldset VARCHAR(255), ffieldsettype VARCHAR(255),
    ffieldsetval VARCHAR(255), fseq INT DEFAULT 0, fsrcfieldenable VARCHAR(10), fsrcfieldkey VARCHAR(255));
