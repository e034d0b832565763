-- The host's own tables that are not entities of the metadata files.
create table if not exists t_bos_coderule_serial (fruleid BIGINT, fkey VARCHAR(255), fmaxserial BIGINT);
-- Permission grants: a user holds a permission item of an app's entity on an org (forgid 0: on every org).
create table if not exists t_perm_orgperm (fuserid BIGINT, fappid VARCHAR(64), fentitynum VARCHAR(255), fpermitemid VARCHAR(64), forgid BIGINT);
