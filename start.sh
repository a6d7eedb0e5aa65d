#!/usr/bin/env bash
# Starts AudioMeter in javaws against stubs/device, the stand-in of the unit, served on
# 127.0.0.1:PORT (default 8000). Build first with mvn -B package. Ends when the window closes.
set -e
cd "$(dirname "$0")"
port=${1:-8000}
cp target/audiometer-1.0.jar stubs/device/
python3 -m http.server --bind 127.0.0.1 --directory stubs/device "$port" >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
javaws -Xnofork -jnlp "http://127.0.0.1:$port/AudioMeter.jnlp"
