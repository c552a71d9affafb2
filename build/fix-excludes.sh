#!/usr/bin/env bash
# Developer tool: adds to build/excluded.txt every file that does not compile with the current
# exclusions (until none is left), then rewrites the pom's excludes. Run under flock /tmp/excluded.lock.
cd "$(dirname "$0")/.." || exit 2
for i in 1 2 3 4 5 6 7 8 9 10; do
  out=$(EXCLUDE_LIST=build/excluded.txt build/check.sh)
  n=$(tail -1 <<<"$out")
  echo "pass $i: $n errors"
  [ "$n" = 0 ] && break
  awk '{print $2}' <<<"$out" | grep '\.java$' | sed 's|^\./||' >> build/excluded.txt
  sort -u -o build/excluded.txt build/excluded.txt
done
python3 build/sync-excludes.py
