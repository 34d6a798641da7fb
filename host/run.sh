#!/bin/sh
# The start command: build everything with Maven (skip with --no-build), then start the Eclipse IDE
# host with our bundles (host/ide.py; options: --workspace DIR --answers DIR --vmarg X
# --screenshot FILE --after SECONDS, and eclipse arguments after --).
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
BUILD=1
for a in "$@"; do [ "$a" = "--" ] && break; [ "$a" = "--no-build" ] && BUILD=0; done
if [ $BUILD = 1 ]; then
  (cd "$ROOT" && mvn -q -B -DskipTests package)
fi
# drop --no-build (before any --), keep the rest
n=$#; seen=0
while [ $n -gt 0 ]; do
  a=$1; shift; n=$((n-1))
  [ "$a" = "--" ] && seen=1
  if [ $seen = 1 ] || [ "$a" != "--no-build" ]; then set -- "$@" "$a"; fi
done
exec python3 "$ROOT/host/ide.py" "$@"
