#!/usr/bin/env bash
# Builds the app and runs its tests (Robolectric on SDK 35 needs a JDK 21 or newer: Temurin's).
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$(ls -d /usr/lib/jvm/temurin-2[1-9]* 2>/dev/null | sort -V | tail -n 1)
export JAVA_HOME=${JAVA_HOME_FOR_TESTS:-$jdk}
exec mvn -B clean test "$@"
