#!/usr/bin/env python3
# Writes the compiler excludes of pom.xml from build/excluded.txt (one source path a line).
import re
excl = sorted(set(l.strip() for l in open('build/excluded.txt') if l.strip() and not l.startswith('#')))
rows = ''.join('            <exclude>%s</exclude>\n' % p.replace('src/main/java/', '') for p in excl)
s = open('pom.xml').read()
s = re.sub(r'(<!-- EXCLUDES-BEGIN[^\n]*\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + rows.rstrip('\n') + m.group(2), s, flags=re.S)
open('pom.xml', 'w').write(s)
