#!/usr/bin/env bash
# Starts the app under Robolectric (the Android host here) with the stand-in server serving
# stubs/data: launcher -> intro -> main screen and its tabs, saving a PNG of each screen under
# target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens
