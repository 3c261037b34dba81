#!/usr/bin/env python3
"""Writes a minimal one-page PDF 1.4 (Helvetica, uncompressed text stream, exact xref).

Used once to make the page PDFs under content/; the server reads their text back for the
search index.  Usage: python3 mkpdf.py OUT.pdf "Heading" "body line" ["body line" ...]
"""
import sys

W, H = 420, 595  # points (A5)


def esc(s):
    return s.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')


def make_pdf(heading, lines):
    ops = ['0.93 0.93 0.88 rg 0 0 %d %d re f 0 0 0 rg' % (W, H),
           'BT /F1 20 Tf 36 %d Td (%s) Tj ET' % (H - 60, esc(heading))]
    y = H - 100
    for line in lines:
        ops.append('BT /F1 11 Tf 36 %d Td (%s) Tj ET' % (y, esc(line)))
        y -= 16
    stream = '\n'.join(ops).encode('latin-1')
    objs = [b'<< /Type /Catalog /Pages 2 0 R >>',
            b'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
            b'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d] '
            b'/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>' % (W, H),
            b'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>',
            b'<< /Length %d >>\nstream\n' % len(stream) + stream + b'\nendstream']
    out, offsets = bytearray(b'%PDF-1.4\n'), []
    for i, body in enumerate(objs, 1):
        offsets.append(len(out))
        out += b'%d 0 obj\n' % i + body + b'\nendobj\n'
    xref = len(out)
    out += b'xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1)
    out += b''.join(b'%010d 00000 n \n' % o for o in offsets)
    out += b'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, xref)
    return bytes(out)


if __name__ == '__main__':
    with open(sys.argv[1], 'wb') as f:
        f.write(make_pdf(sys.argv[2], sys.argv[3:]))
