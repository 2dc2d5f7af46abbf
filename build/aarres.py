"""Copies an AAR's res folder ($1) to $2 in the form Debian's aapt v1 takes, meaning unchanged:
<id name> becomes <item type="id">, format= goes from android: attrs in declare-styleable, @id/ before
its creation becomes @+id/, lone apostrophes are escaped, strings with several non-positional
%s/%d get formatted="false", and JPEG/WebP/GIF files named .png take their real extension."""
import os, re, shutil, sys

src, dst = sys.argv[1], sys.argv[2]
if os.path.isdir(dst):
    sys.exit(0)
shutil.copytree(src, dst)


def fix_string(m):
    head, body = m.group(1), m.group(2)
    if 'formatted=' not in head and len(re.findall(r'%[sd]', body)) > 1:
        head = head[:-1] + ' formatted="false">'
    body = re.sub(r"(?<!\\)'", r"\\'", body) if not body.startswith('"') else body
    return head + body + '</string>'


for root, _, files in os.walk(dst):
    folder = os.path.basename(root)
    for f in files:
        p = os.path.join(root, f)
        if f.endswith('.png') and not f.endswith('.9.png'):
            head = open(p, 'rb').read(12)
            ext = '.jpg' if head[:3] == b'\xff\xd8\xff' else '.webp' if head[8:12] == b'WEBP' else '.gif' if head[:3] == b'GIF' else None
            if ext:
                os.rename(p, p[:-4] + ext)
            continue
        if not f.endswith('.xml'):
            continue
        t = open(p, encoding='utf-8').read()
        o = t
        if folder.startswith('values'):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<declare-styleable.*?</declare-styleable>)',
                       lambda m: re.sub(r'<attr [^>]*name="android:[^>]*>',
                                             lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), m.group(1)), t, flags=re.S)
            t = re.sub(r'(<string [^>]*>)(.*?)</string>', fix_string, t, flags=re.S)
        else:
            t = t.replace('"@id/', '"@+id/')
        if t != o:
            open(p, 'w', encoding='utf-8').write(t)
