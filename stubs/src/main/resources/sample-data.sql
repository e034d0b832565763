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
