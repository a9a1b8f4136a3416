#!/usr/bin/env bash
# Starts the venue server stand-in (stubs/venue/VenueServer.java) and the kiosk against it, and
# stops the stand-in when the kiosk exits. Run from anywhere; works in the project's root:
#   stubs/start-kiosk.sh [port] [dataFile]      (defaults 18443, stubs/venue/venue-data.txt)
# KIOSK_CP and KIOSK_MAIN may be set to put a launcher class in front of the kiosk's main class.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${1:-18443}"
DATA="${2:-stubs/venue/venue-data.txt}"
KIOSK_CP="${KIOSK_CP:-target/classes:target/lib/*}"
KIOSK_MAIN="${KIOSK_MAIN:-QuameTo.Core.QuameToApp}"

if [ ! -d target/classes ] || [ ! -d target/lib ]; then
    mvn -B -q package -DskipTests
fi

java stubs/venue/VenueServer.java "$PORT" "$DATA" &
SERVER=$!
trap 'kill "$SERVER" 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
    kill -0 "$SERVER" 2>/dev/null || { echo "venue server stand-in did not start" >&2; exit 1; }
    (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break
    sleep 0.5
done

# The kiosk reads the server's address from here; DBV_PORT and ENABLE_PHOTOS already there stay.
mkdir -p data/config
CONFIG=data/config/config.properties
touch "$CONFIG"
{ grep -v -e '^HTTP_SERVER=' -e '^HTTP_PORT=' "$CONFIG" || true; printf 'HTTP_SERVER=localhost\nHTTP_PORT=%s\n' "$PORT"; } > "$CONFIG.new"
mv "$CONFIG.new" "$CONFIG"

# KIOSK_MAIN is left unquoted so it can hold a launcher class followed by the kiosk's main class.
java -Djavax.net.ssl.trustStore=stubs/venue/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=venuepass \
    -cp "$KIOSK_CP" $KIOSK_MAIN
