#!/usr/bin/env python3
"""swap-types.py AP_FILE R_DIR TYPE_A TYPE_B
Debian's aapt (v1) always gives the attr type id 1, while the app's code names anims by ids of type 1 (0x7f01....).
This swaps two type ids of package 0x7f everywhere: in resources.arsc (type names, type chunks, every reference),
in every compiled XML of the resource package, and in the generated R.java files.
res/values/public.xml pins anim to type 2, so swapping 1 and 2 gives the anims their ids of type 1."""
import os, re, struct, sys, zipfile

ap, rdir, A, B = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
REF_TYPES = {0x01, 0x02, 0x07, 0x08}   # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t in (A, B):
            return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):   # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def fix_type_chunk(buf, off):
    header_size, = struct.unpack_from('<H', buf, off + 2)
    count, entries_start = struct.unpack_from('<II', buf, off + 12)
    for i in range(count):
        eo, = struct.unpack_from('<I', buf, off + header_size + 4 * i)
        if eo == 0xffffffff:
            continue
        e = off + entries_start + eo
        size, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:   # complex: ResTable_map_entry (parent, count) + ResTable_map (name, Res_value)
            fix_u32(buf, e + 8)
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + size
            for _ in range(n):
                fix_u32(buf, m)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + size)


def fix_arsc(buf):
    hs, = struct.unpack_from('<H', buf, 2)
    off = hs
    while off < len(buf):
        ctype, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200 and struct.unpack_from('<I', buf, off + 8)[0] == 0x7f:   # package
            type_strings, = struct.unpack_from('<I', buf, off + 8 + 4 + 256)
            pool = off + type_strings   # string pool: offsets follow its header; type id N is string N-1
            phs, = struct.unpack_from('<H', buf, pool + 2)
            oa, ob = pool + phs + 4 * (A - 1), pool + phs + 4 * (B - 1)
            buf[oa:oa + 4], buf[ob:ob + 4] = buf[ob:ob + 4], buf[oa:oa + 4]
            sub = off + chs
            while sub < off + csize:
                st, sths, stsize = struct.unpack_from('<HHI', buf, sub)
                if st in (0x0201, 0x0202):   # type, type spec: id u8 at +8
                    if buf[sub + 8] in (A, B):
                        buf[sub + 8] = B if buf[sub + 8] == A else A
                    if st == 0x0201:
                        fix_type_chunk(buf, sub)
                sub += stsize
        off += csize


def fix_xml(buf):
    hs, = struct.unpack_from('<H', buf, 2)
    off = hs
    while off < len(buf):
        ctype, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:   # resource map
            for p in range(off + chs, off + csize, 4):
                fix_u32(buf, p)
        elif ctype == 0x0102:   # start element: attributes of 20 bytes, typed value at +12
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, off + chs + 8)
            a = off + chs + attr_start
            for _ in range(attr_count):
                fix_value(buf, a + 12)
                a += attr_size
        off += csize


tmp = ap + '.tmp'
with zipfile.ZipFile(ap) as zin, zipfile.ZipFile(tmp, 'w') as zout:
    for info in zin.infolist():
        data = bytearray(zin.read(info))
        if info.filename == 'resources.arsc':
            fix_arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            fix_xml(data)
        zout.writestr(info, bytes(data))
os.replace(tmp, ap)

pat = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
for root, _, files in os.walk(rdir):
    for f in files:
        if f == 'R.java':
            p = os.path.join(root, f)
            s = open(p).read()
            s = pat.sub(lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), s)
            open(p, 'w').write(s)
