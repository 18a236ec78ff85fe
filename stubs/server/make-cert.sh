#!/bin/sh
# Build step (pom.xml, generate-test-resources): the stand-in server's hosts file and throw-away
# certificate in target/standin/, made again when stubs/server/hostnames changes.
set -e
cd target && mkdir -p standin && cd standin
[ trust.p12 -nt ../../stubs/server/hostnames ] && exit 0
rm -f server.p12 trust.p12 standin.cer
HOSTS=$(grep -v '^#' ../../stubs/server/hostnames | tr '\n' ' ')
# a loopback address of this checkout's own, so that builds in other folders can run at the same time
N=$(pwd | cksum | cut -d' ' -f1)
printf '127.0.0.1 localhost\n127.%s.%s.1 %s\n' $((N % 200 + 20)) $((N / 200 % 250 + 1)) "$HOSTS" > hosts
SAN=$(echo $HOSTS | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$SAN" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
keytool -exportcert -alias standin -keystore server.p12 -storepass changeit -file standin.cer 2>/dev/null
keytool -importcert -noprompt -alias standin -file standin.cer -keystore trust.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
