#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it when it is not running, and makes
# the database and the user that config.yml's defaults name.
set -eu
export PATH="$PATH:/usr/sbin:/sbin"
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS epicsettokens;
CREATE USER IF NOT EXISTS 'epicsettokens'@'localhost' IDENTIFIED BY 'epicsettokens';
CREATE USER IF NOT EXISTS 'epicsettokens'@'127.0.0.1' IDENTIFIED BY 'epicsettokens';
GRANT ALL PRIVILEGES ON epicsettokens.* TO 'epicsettokens'@'localhost';
GRANT ALL PRIVILEGES ON epicsettokens.* TO 'epicsettokens'@'127.0.0.1';
SQL
