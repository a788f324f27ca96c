#!/bin/bash
# Makes the stand-in server's self-signed TLS certificate (not committed) into target/:
# server-keystore.p12 (key + certificate, used by stubs/server/RailwayServer.java) and
# server-truststore.p12 (just the certificate, trusted by the test JVM through surefire's argLine).
set -e
mkdir -p "$(dirname "$0")/../target"
cd "$(dirname "$0")/../target"
[ -f server-keystore.p12 ] && [ -f server-truststore.p12 ] && exit 0
KEYTOOL=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL="$JAVA_HOME/bin/keytool"
rm -f server-keystore.p12 server-truststore.p12 server.crt
"$KEYTOOL" -genkeypair -keystore server-keystore.p12 -storetype PKCS12 -storepass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=railway stand-in" \
  -ext "SAN=dns:api.indianrails.in,dns:www.goibibo.com,dns:www.railmitra.com,dns:localhost,ip:127.0.0.1" 2>/dev/null
"$KEYTOOL" -exportcert -keystore server-keystore.p12 -storetype PKCS12 -storepass changeit \
  -alias server -rfc -file server.crt 2>/dev/null
"$KEYTOOL" -importcert -noprompt -keystore server-truststore.p12 -storetype PKCS12 -storepass changeit \
  -alias server -rfc -file server.crt 2>/dev/null
