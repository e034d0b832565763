-- The sample data set of the host stand-in: what the host and a user would have entered.
insert into t_bos_org (fid, fnumber, fname, fparentid, fisbizunit, fisaccounting) values (100000, 'SAMPLE', '样例集团', 0, '1', '1');
insert into t_bos_org (fid, fnumber, fname, fparentid, fisbizunit, fisaccounting) values (100001, 'SAMPLE-SH', '样例上海公司', 100000, '1', '1');
insert into t_bos_entityobject (fid, fnumber, fname, fmodeltype) values ('sample_bill', 'sample_bill', '样例应收单', 'BillFormModel');
insert into t_bd_currency (fid, fnumber, fname) values (1, 'CNY', '人民币');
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
