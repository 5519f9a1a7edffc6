#!/usr/bin/env bash
# Starts the local PostgreSQL that stands in for the client's Oracle database, makes user/database k
# (password k) and loads schema.sql. Safe to run again. Needs the Debian postgresql package and root.
set -euo pipefail
cd "$(dirname "$0")"
ver=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$ver" main start >/dev/null 2>&1 || pg_ctlcluster "$ver" main status >/dev/null
psql_pg() { su postgres -c "psql -qtAX -v ON_ERROR_STOP=1 $*"; }
[ "$(psql_pg "-c \"SELECT 1 FROM pg_roles WHERE rolname = 'k'\"")" = 1 ] || psql_pg "-c \"CREATE USER k PASSWORD 'k'\""
[ "$(psql_pg "-c \"SELECT 1 FROM pg_database WHERE datname = 'k'\"")" = 1 ] || psql_pg "-c 'CREATE DATABASE k OWNER k'"
PGPASSWORD=k PGOPTIONS="-c client_min_messages=warning" psql -qX -v ON_ERROR_STOP=1 -h localhost -U k -d k -f schema.sql
