#!/usr/bin/env bash
# Starts the app as a phone does (Robolectric) against the wallpaper list server stand-in on
# 127.0.0.1, prints the rows of the wallpaper page and writes target/screen.png.
set -eu
cd "$(dirname "$0")"
port=${PORT:-18006}
java stubs/server/WallpaperListServer.java "$port" stubs/server/data &
server=$!
trap 'kill $server; wait $server 2>/dev/null || true' EXIT
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break
  sleep 0.2
done
mvn -B -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dplugin.list.url="http://127.0.0.1:$port/wallpaper/plugin/lists"
