-- The sample data set of the host stand-in: what the host and a user would have entered.
insert into t_bos_org (fid, fnumber, fname, fparentid, fisbizunit, fisaccounting, fenable) values (100000, 'SAMPLE', '样例集团', 0, '1', '1', '1');
insert into t_bos_org (fid, fnumber, fname, fparentid, fisbizunit, fisaccounting, fenable) values (100001, 'SAMPLE-SH', '样例上海公司', 100000, '1', '1', '1');
insert into t_bos_entityobject (fid, fnumber, fname, fmodeltype, fbizappid) values ('sample_bill', 'sample_bill', '样例应收单', 'BillFormModel', 4001);
insert into t_bos_entityobject (fid, fnumber, fname, fmodeltype, fbizappid) values ('sample_order', 'sample_order', '样例订单', 'BillFormModel', 4001);
insert into t_bd_currency (fid, fnumber, fname, fenable) values (1, 'CNY', '人民币', '1');
insert into t_bd_customer (fid, fnumber, fname) values (2001, 'C001', '样例客户甲');
insert into t_bd_customer (fid, fnumber, fname) values (2002, 'C002', '样例客户乙');
insert into t_bd_material (fid, fnumber, fname) values (3001, 'M001', '样例物料');
insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) values (10001, 'AR-0001', 'C', 100001, DATE '2026-12-01', 1, 2001, 300);
insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) values (10002, 'AR-0002', 'C', 100001, DATE '2026-12-02', 1, 2002, 150);
insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) values (10003, 'AR-0003', 'A', 100001, DATE '2026-12-03', 1, 2001, 80);
insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (20001, 10001, 1, 3001, 2, 100, 200);
insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (20002, 10001, 2, 3001, 1, 100, 100);
insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (20003, 10002, 1, 3001, 3, 50, 150);
insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (20004, 10003, 1, 3001, 1, 80, 80);
-- The sample order the first sample bill was made from (link tracker of sample_bill: which order rows each bill row came from).
insert into t_sample_order (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) values (11001, 'SO-0001', 'C', 100001, DATE '2026-11-20', 1, 2001, 300);
insert into t_sample_order_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (21001, 11001, 1, 3001, 2, 100, 200);
insert into t_sample_order_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (21002, 11001, 2, 3001, 1, 100, 100);
insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (31001, 10001, (select ftableid from t_meta_entityinfo where fid = 'sample_bill' and fentitykey = 'entryentity'), 20001, 11001, (select ftableid from t_meta_entityinfo where fid = 'sample_order' and fentitykey = 'entryentity'), 21001);
insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (31002, 10001, (select ftableid from t_meta_entityinfo where fid = 'sample_bill' and fentitykey = 'entryentity'), 20002, 11001, (select ftableid from t_meta_entityinfo where fid = 'sample_order' and fentitykey = 'entryentity'), 21002);
-- The application the sample bill types belong to (a GL voucher's source system); it is deployed ("2").
insert into t_bos_devportal_bizapp (fid, fnumber, fname, fdeploystatus) values (4001, 'sample', '样例应用', '2');
-- The code rule of the request task numbers (fah_request_task): "RT" + date + 4-digit serial.
insert into t_bos_coderule (fid, fnumber, fbizobjectid, fenable) values (4101, 'fah_request_task', 'fah_request_task', '1');
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (4102, 4101, 1, '1', 'RT', null, 0);
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (4103, 4101, 2, '2', 'createtime', 'yyyyMMdd', 0);
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (4104, 4101, 3, '16', null, null, 4);
-- XLA (ids 6000-6999): the ledger of the sample org, as its accountants set it up: monthly periods, the book of
-- SAMPLE-SH in its accounting system, a receivable and a revenue account, the general voucher type, and the accounting
-- purpose whose books are configured.
insert into t_bd_periodtype (fid, fnumber, fname) values (6001, 'MONTH', '自然月');
insert into t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate, fisadjustperiod) values (6011, '202612', '2026年第12期', 6001, DATE '2026-12-01', DATE '2026-12-31', '0');
insert into t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate, fisadjustperiod) values (6012, '202701', '2027年第1期', 6001, DATE '2027-01-01', DATE '2027-01-31', '0');
insert into t_bd_accountbookstype (fid, fnumber, fname) values (6021, 'MAIN', '主账簿');
insert into t_bd_accounttable (fid, fnumber, fname) values (6031, 'SAMPLE', '样例科目表');
insert into t_bd_exratetable (fid, fnumber, fname) values (6041, 'SAMPLE', '样例汇率表');
insert into t_bd_accountingsys (fid, fnumber, fname) values (6051, 'SAMPLE', '样例核算体系');
insert into t_bd_accountingsys_bizorgentry (fentryid, fid, fseq, fbizorgid, fbizacctorgid) values (6052, 6051, 1, 100001, 100001);
insert into t_gl_accountbook (fid, fnumber, fname, forgid, fbookstypeid, faccountingsysid, fbasecurrencyid, faccounttableid, fperiodtypeid, fexratetableid, fcurperiodid, fisbizunit, fenable) values (6061, 'SAMPLE-SH-01', '样例上海公司主账簿', 100001, 6021, 6051, 1, 6031, 6001, 6041, 6011, '1', '1');
insert into t_bd_accounttype (fid, fnumber, fname, faccounttype) values (6071, 'ASSET', '资产', '1');
insert into t_bd_accounttype (fid, fnumber, fname, faccounttype) values (6072, 'PL', '损益', '4');
insert into t_bd_accountview (fid, fnumber, fname, faccounttableid, faccounttypeid, fisleaf, fenable, fcreateorgid) values (6081, '1122', '应收账款', 6031, 6071, '1', '1', 100000);
insert into t_bd_accountview (fid, fnumber, fname, faccounttableid, faccounttypeid, fisleaf, fenable, fcreateorgid) values (6082, '6001', '主营业务收入', 6031, 6072, '1', '1', 100000);
insert into t_gl_vouchertype (fid, fnumber, fname, fcreateorgid) values (6091, 'JI', '记账凭证', 100000);
insert into t_fah_evt_accountpurpose (fid, fnumber, fname, fenable) values (6101, 'GAAP', '企业会计准则', '1');
insert into t_fah_evt_accountbookcfg (fid, faccountbookid) values (6101, 6061);
-- The accounting rule of the sample event rule (5031), as a user saves it: purpose GAAP, voucher type JI, merge rule GM-GAAP
-- (7001); for the event line (5032) two lines, debit receivable 1122 and credit revenue 6001, each of the entry amount in
-- CNY at rate 1 with the summary "应收 " + bill number.
insert into t_fah_acctrule (fid, fnumber, fname, feventruleid, fstatus, fenable) values (6201, 'SAMPLE_AR_ACCT', '样例应收单会计规则', 5031, 'A', '1');
insert into t_fah_evt_acctgroup (fid, facctruleid, facctpurposeid, fseq) values (6211, 6201, 6101, 1);
insert into t_fah_evt_acctpublicinfo (fid, facctgroupid, facctruleid, fvouchertype, fgroupmergeruleid) values (6221, 6211, 6201, 6301, 7001);
insert into t_fah_evt_acctline (fid, facctgroupid, facctruleid, fdseq, feventlineruleid, facctdirection, famount, fcurrency, fexchangerate, faccount, fsummary, fisneedmerge) values (6231, 6211, 6201, 1, 5032, 'DR', 6311, 6312, 6313, 6314, 6315, '0');
insert into t_fah_evt_acctline (fid, facctgroupid, facctruleid, fdseq, feventlineruleid, facctdirection, famount, fcurrency, fexchangerate, faccount, fsummary, fisneedmerge) values (6232, 6211, 6201, 2, 5032, 'CR', 6321, 6322, 6323, 6324, 6325, '0');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6301, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6401, 6301, 1, 'CONSTANT_VALUE', null, 6091, null, 'vouchertype');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6311, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6411, 6311, 1, 'SOURCE_FIELD', 'entryamount', 0, null, 'amount');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6312, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6412, 6312, 1, 'CONSTANT_VALUE', null, 1, null, 'currency');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6313, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6413, 6313, 1, 'CONSTANT_VALUE', '1', 0, null, 'exchangerate');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6314, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6414, 6314, 1, 'CONSTANT_VALUE', null, 6081, null, 'account');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6315, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6415, 6315, 1, 'EXPRESSION', null, 0, '{"expression":"应收 {billno}"}', 'summary');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6321, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6421, 6321, 1, 'SOURCE_FIELD', 'entryamount', 0, null, 'amount');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6322, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6422, 6322, 1, 'CONSTANT_VALUE', null, 1, null, 'currency');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6323, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6423, 6323, 1, 'CONSTANT_VALUE', '1', 0, null, 'exchangerate');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6324, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6424, 6324, 1, 'CONSTANT_VALUE', null, 6082, null, 'account');
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (6325, 6201, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, frefpropvalue, fexpressionvalue, ffieldnumber) values (6425, 6325, 1, 'EXPRESSION', null, 0, '{"expression":"应收 {billno}"}', 'summary');
-- VOUCHER (ids 7000-7999): the group/merge rule of the sample accounting purpose (GAAP, 6101) as a user saves it:
-- XLA of one book, period, voucher type and booked date are summed into one GL voucher, zero lines left out, the voucher
-- head fields kept as the first XLA gives them.
insert into t_fah_xla_merge_rule (fid, fnumber, fname, fgroupid, fsummarytype, fbookdatesummary, fbizdatesummary, fcreatorsummary, fbillnosummary, fcustomfieldsummary, fextendedfieldsummary, fexchangerate, funitprice, fdc, fpasstogl, fdescription, fcustomfieldop, fcustomfielden, fischange) values (7001, 'GM-GAAP', '样例汇总规则', 6101, '2', '1', '0', '0', '0', '0', '0', '0', '0', '0', '1', ' ', '0', ' ', '0');
insert into t_fah_xla_vch_rewrtrule (fentryid, fid, fseq, fsrcfieldkey, ffieldset, ffieldsetval, ffieldsettype, fsrcfieldenable, fdatatype) values (7002, 7001, 1, 'creator', ' ', ' ', '0', '0', ' ');
insert into t_fah_xla_vch_rewrtrule (fentryid, fid, fseq, fsrcfieldkey, ffieldset, ffieldsetval, ffieldsettype, fsrcfieldenable, fdatatype) values (7003, 7001, 2, 'attachment', ' ', ' ', '0', '0', ' ');
insert into t_fah_xla_vch_rewrtrule (fentryid, fid, fseq, fsrcfieldkey, ffieldset, ffieldsetval, ffieldsettype, fsrcfieldenable, fdatatype) values (7004, 7001, 3, 'bookdate', ' ', ' ', '0', '0', ' ');
insert into t_fah_xla_vch_rewrtrule (fentryid, fid, fseq, fsrcfieldkey, ffieldset, ffieldsetval, ffieldsettype, fsrcfieldenable, fdatatype) values (7005, 7001, 4, 'bizdate', ' ', ' ', '0', '0', ' ');
-- The code rule of GL voucher numbers (gl_voucher): "GL-" + booked month + "-" + 4-digit serial.
insert into t_bos_coderule (fid, fnumber, fbizobjectid, fenable) values (7011, 'gl_voucher', 'gl_voucher', '1');
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (7012, 7011, 1, '1', 'GL-', null, 0);
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (7013, 7011, 2, '2', 'bookeddate', 'yyyyMM', 0);
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (7014, 7011, 3, '1', '-', null, 0);
insert into t_bos_coderule_entryentity (fentryid, fid, fseq, fattributetype, fvalueattribute, fformat, flength) values (7015, 7011, 4, '16', null, null, 4);
-- EVENTS (ids 5000-5999): what a user set up so that the sample bills become events. The sample bill is
-- registered (org and date fields, status "C", enabled); an event class, type and line type; the event rule of the
-- sample bill (event date from the registered date field) with one line: the entry amount, and the customer as its
-- business dimension (group SAMPLE_AR_DIMGRP, required); a dispatch scheme of the bill for SAMPLE-SH whose checked
-- rule (status C) sends the entries of material M001 to that event rule.
insert into t_fah_regbill (fid, fsrcbilltype, fsrcbillorgfield, fsrcbilldatefield, fsrcbillstatus, fenable) values (5001, 'sample_bill', 'org', 'bizdate', ',C,', '1');
insert into t_fah_evt_class (fid, fnumber, fname) values (5011, 'SAMPLE_AR', '应收确认');
insert into t_fah_evt_type (fid, fnumber, fname) values (5012, 'SAMPLE_AR_BILL', '应收单确认');
insert into t_fah_evt_linetype (fid, fnumber, fname, fenable) values (5013, 'SAMPLE_AR_AMOUNT', '应收金额', '1');
insert into t_ai_asstacttype (fid, fnumber, fname, fasstacttype, fdatatype, fvaluesource, findex) values (5051, 'SAMPLE_CUSTOMER', '客户', '1', '1', 'bd_customer', 1);
insert into t_fah_dimgrp_type (fid, fnumber, fname, fenable, fmasterid, fissysreserved) values (5052, 'SAMPLE_AR_DIMGRP', '应收维度', '1', 5052, '0');
insert into t_fah_dimgrp_type_en (fid, fseq, fbizdimtypeid, fbizdimtypenum, fisenabled, fisrequired, fcustgrpid, fdiminnerid, fissysreserved) values (5052, 1, 5051, 'SAMPLE_CUSTOMER', '1', '1', 0, 1, '0');
insert into t_fah_evt_gen_rule (fid, fnumber, fname, fgroupid, fenable, feventclassid, feventtypeid, fbookeddate, fmodifytime) values (5031, 'SAMPLE_AR_RULE', '样例应收单确认', 'sample_bill', '1', 5011, 5012, 'bizdate', TIMESTAMP '2026-11-01 09:00:00');
insert into t_fah_evtline_gen_rule (fentryid, fid, fseq, fevtlinetypeid, fenable, fdimgrptypeid, fentry_amountid) values (5032, 5031, 1, 5013, '1', 5052, 5021);
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (5021, 5031, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, ffieldnumber, fsourcefield) values (5022, 5021, 1, 'SOURCE_FIELD', 'entryentity.entryamount', 'amount', 'entry_amountid');
insert into t_fah_evtline_dimgrp_cfg (fdetailid, fentryid, fseq, fsub_bizdimid, fsub_enable, fsub_required, fdiminnerid, fsub_customvalue, fcustomcfgid) values (5033, 5032, 1, 5051, '1', '1', 1, 'customer', 5023);
insert into t_fah_dynextfld_valset (fid, frule, fasstact, fmultibranch, fretrieveparent) values (5023, 5031, '0', '0', '0');
insert into t_fah_dynextfld_valset_valuesetentry (fentryid, fid, fseq, fgetvaluetype, ftextvalue, ffieldnumber, fsourcefield) values (5024, 5023, 1, 'SOURCE_FIELD', 'customer', 'SAMPLE_CUSTOMER', 'sub_customvalueid');
insert into t_fah_evt_disp_scheme (fid, fnumber, fsourcebill, fcreateorg, fenable, fmasterid, fcheckstatus, fdefinedvaluezone, fdispatchinparams) values (5041, 'SAMPLE_AR_DISP', 'sample_bill', 100000, '1', 5041, '1', '["entryentity"]', '{"entryentity":{"ftxtattr1":"物料"}}');
insert into t_fah_valmap_type_org (fid, fmaptypeid, fownorgid, fiscustom, ftargetbaseprop) values (5042, 5041, 100001, '1', 'fah_evt_dispatch_scheme');
insert into t_fah_evt_disp_paramcfg (fid, fdispatchid, forgid, fvaluezone, fparamfield, fparamvaluesource) values (5043, 5041, 100000, 'entryentity', 'ftxtattr1', 'material.number');
insert into t_fah_evt_disp_en (fid, fdispatchid, forgid, fvaluezone, fnumber, ffullnumber) values (5044, 5041, 100000, 'entryentity', 'G1', 'G1');
insert into t_fah_evt_disp_suben (fentryid, fid, fseq, fevtgenruleid) values (5045, 5044, 1, 5031);
insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fdispgrp, fserialnumber, fstatus, fenable, feffectdate, fexpiredate, ftxtattr1) values (5046, 5041, 100000, 'entryentity', 5044, 1, 'C', '1', DATE '2000-01-01', DATE '2099-12-31', 'M001');
