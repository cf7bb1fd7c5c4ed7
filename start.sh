#!/usr/bin/env bash
# Starts the app in Robolectric as the launcher does, with the REST stand-in running; prints the
# main screen and writes target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/install
mvn -B -q test -Dtest=StartApp "$@"
