#!/usr/bin/env bash
# Developer check: compiles every source of the first commit (minus the legacy files in
# build/legacy.txt and aapt's Manifest.java) with the stubs and R, and prints the errors.
# Usage: build/check.sh [path-prefix ...]   (e.g. src/main/java/com/miradex/message)
# Needs one `mvn -q generate-sources` first (R, unpacked AARs) and after any res/ change.
cd "$(dirname "$0")/.." || exit 2
[ -f target/cpjars.txt ] || { mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp-all.txt -Dmdep.includeScope=test >/dev/null 2>&1; tr ':' '\n' < target/cp-all.txt | grep -v '\.aar$' | paste -sd: - > target/cpjars.txt; }
list=$(mktemp); out=$(mktemp -d); log=$(mktemp)
find src/main/java stubs/android -name '*.java' 2>/dev/null | grep -v -x -F -f "${EXCLUDE_LIST:-build/legacy.txt}" | grep -v 'src/main/java/com/miradex/yoapp/Manifest.java' > "$list"
find target/generated-sources/r -name '*.java' | grep -v 'com/miradex/yoapp/Manifest.java' >> "$list"
javac -nowarn -Xmaxerrs 100000 -source 8 -target 8 -encoding UTF-8 -d "$out" -cp "target/aar-classes:$(cat target/cpjars.txt)" @"$list" > "$log" 2>&1
rm -rf "$out" "$list"
if [ $# -eq 0 ]; then grep -E '^[^ ].*\.java:[0-9]+: error:' "$log" | cut -d: -f1 | sort | uniq -c | sort -rn; grep -c 'error:' "$log"
else for p in "$@"; do grep -A4 -E "^$p.*\.java:[0-9]+: error:" "$log"; done; fi
rm -f "$log"
