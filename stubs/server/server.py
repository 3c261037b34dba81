#!/usr/bin/env python3
"""Local stand-in for the publisher's web services (catalog, entitlements, issue downloads,
push token registration), for the tests and the start command.

Every answer is built at request time from the content folder beside this file (content/app.json,
content/issues/<issueId>/issue.json with its page PDFs, JPGs, stories and extras) and from what
clients sent (redeemed claims, tokens). Python 3 standard library only.

    python3 stubs/server/server.py [--port N] [--content DIR]     (default port 8765, or $STUB_PORT)

See README.md beside this file for the routes.
"""
import argparse, base64, email.utils, gzip, hashlib, hmac, html, io, json, os, re, secrets
import sqlite3, sys, tarfile, tempfile, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))

# ---------------------------------------------------------------- table schemas (from the client)
# (column, declared type, NOT NULL, PRIMARY KEY) exactly as the server-side STable* classes declare.
C = lambda name, typ, nn=0, pk=0: (name, typ, nn, pk)
CATALOG_TABLES = {
    'issue': [C('id', 'VARCHAR', 1, 1), C('magazine_id', 'VARCHAR'), C('magazine_edition_id', 'VARCHAR'),
              C('year', 'CHAR'), C('number', 'VARCHAR'), C('label', 'VARCHAR'), C('teaser', 'TEXT'),
              C('language', 'CHAR'), C('publication_date', 'TIMESTAMP'), C('publication_timespan', 'INT'),
              C('summary', 'BOOLEAN'), C('preview', 'BOOLEAN'), C('free', 'BOOLEAN'), C('published', 'BOOLEAN'),
              C('latest_export', 'DATETIME')],
    'issue_additional_properties': [C('issue_id', 'VARCHAR', 1, 1), C('name', 'VARCHAR'), C('value', 'TEXT')],
    'magazine': [C('id', 'VARCHAR', 1, 1), C('publisher_id', 'VARCHAR'), C('name', 'VARCHAR'),
                 C('default_language', 'CHAR')],
    'magazine_alias': [C('magazine_id', 'VARCHAR', 1, 1), C('alias', 'VARCHAR'), C('context', 'VARCHAR')],
    'magazine_edition': [C('id', 'VARCHAR', 1, 1), C('magazine_id', 'VARCHAR'), C('name', 'VARCHAR'),
                         C('default_language', 'CHAR'), C('position', 'INT')],
    'magazine_supplement': [C('parent_magazine_id', 'VARCHAR', 1, 1), C('supplement_magazine_id', 'VARCHAR', 1, 1)],
    'publisher': [C('id', 'VARCHAR', 1, 1), C('name', 'VARCHAR', 1)],
    'store_product': [C('sku', 'VARCHAR', 1, 1), C('store', 'VARCHAR'), C('type', 'VARCHAR'),
                      C('description', 'VARCHAR'), C('special_offer', 'BOOLEAN'), C('active', 'BOOLEAN')],
    'store_product_content': [C('store_product_sku', 'VARCHAR', 1, 1), C('store', 'VARCHAR'), C('platform', 'VARCHAR'),
                              C('content_id', 'VARCHAR'), C('content_type', 'VARCHAR'), C('supplement', 'BOOLEAN')],
}
# issue.datamanager.sqlite.table.STable*
DESCRIPTOR_TABLES = {
    'page': [C('id', 'varchar'), C('issue_id', 'varchar'), C('position', 'smallint unsigned', 1), C('label', 'varchar'),
             C('width', 'float', 1), C('height', 'float', 1), C('raster', 'boolean', 1)],
    'story': [C('id', 'varchar'), C('issue_id', 'varchar'), C('heading', 'varchar'), C('subheading', 'varchar'),
              C('byline', 'varchar'), C('position', 'smallint')],
    'story_page': [C('story_id', 'varchar'), C('page_id', 'varchar'), C('issue_id', 'varchar')],
    'area': [C('id', 'varchar'), C('issue_id', 'varchar'), C('page_id', 'varchar'), C('extra_content_id', 'varchar'),
             C('type', 'varchar')] + [C(n, 'float', 1) for n in ('x', 'y', 'z_index', 'width', 'height', 'x_norm', 'y_norm')],
    'extra_content': [C('id', 'varchar'), C('issue_id', 'varchar'), C('page_id', 'varchar'), C('title', 'text'),
                      C('caption', 'text'), C('type', 'varchar'), C('embedded', 'boolean', 1), C('restricted', 'boolean', 1),
                      C('local_content', 'boolean'), C('view_mode', 'varchar'), C('icon', 'varchar'),
                      C('group_id', 'varchar'), C('definition', 'text')],
    'index_item': [C('id', 'varchar'), C('issue_id', 'varchar'), C('parent_id', 'varchar'), C('type', 'varchar'),
                   C('position', 'smallint unsigned', 1), C('heading', 'text'), C('subheading', 'text'),
                   C('summary', 'boolean', 1)],
    'index_item_page': [C('index_item_id', 'varchar'), C('page_id', 'varchar'), C('issue_id', 'varchar')],
    'index_item_story': [C('index_item_id', 'varchar'), C('story_id', 'varchar'), C('issue_id', 'varchar')],
}
# issue.datamanager.sqlite.searchIndex.table.STable*
SEARCH_TABLES = {'page_text_content': [C('page_id', 'varchar'), C('text_content', 'varchar')],
                 'story_text_content': [C('story_id', 'varchar'), C('text_content', 'varchar')]}


def sqlite_bytes(tables, rows):
    """Creates a SQLite file with `tables`, fills it with rows {table: [tuple, ...]}, returns its bytes."""
    fd, path = tempfile.mkstemp(suffix='.sqlite')
    os.close(fd)
    try:
        db = sqlite3.connect(path)
        for name, cols in tables.items():
            defs = ['%s %s%s' % (c, t, ' NOT NULL' if nn else '') for c, t, nn, _ in cols]
            pks = [c for c, _, _, pk in cols if pk]
            if pks:
                defs.append('PRIMARY KEY (%s)' % ', '.join(pks))
            db.execute('CREATE TABLE %s (%s)' % (name, ', '.join(defs)))
            if rows.get(name):
                db.executemany('INSERT INTO %s VALUES (%s)' % (name, ','.join('?' * len(cols))), rows[name])
        db.commit()
        db.close()
        with open(path, 'rb') as f:
            return f.read()
    finally:
        os.remove(path)


def gz(data):
    return gzip.compress(data, mtime=0)


def tar_bytes(members, compress=False):
    """members: list of (arcname, filesystem path); directories are added recursively."""
    buf = io.BytesIO()
    with tarfile.open(fileobj=buf, mode='w', format=tarfile.USTAR_FORMAT) as tar:
        for arcname, path in members:
            tar.add(path, arcname=arcname, recursive=True)
    return gz(buf.getvalue()) if compress else buf.getvalue()


# ---------------------------------------------------------------- content
PDF_TEXT = re.compile(rb'\(((?:\\.|[^\\)])*)\)\s*Tj')
PDF_BOX = re.compile(rb'/MediaBox\s*\[\s*([\d.]+)\s+([\d.]+)\s+([\d.]+)\s+([\d.]+)\s*\]')


def pdf_text(data):
    """Text of the Tj operators of an uncompressed PDF, one line each."""
    out = []
    for m in PDF_TEXT.finditer(data):
        s = re.sub(rb'\\([\\()])', rb'\1', m.group(1))
        out.append(s.decode('latin-1'))
    return '\n'.join(out)


def pdf_size(data):
    m = PDF_BOX.search(data)
    x0, y0, x1, y1 = (float(v) for v in m.groups()) if m else (0, 0, 595, 842)
    return x1 - x0, y1 - y0


def html_text(data):
    data = re.sub(r'(?is)<(script|style|title)\b.*?</\1>', ' ', data)
    return re.sub(r'\s+', ' ', html.unescape(re.sub(r'<[^>]+>', ' ', data))).strip()


class Content:
    """Reads content/ again whenever a file under it changes; built answers are cached per version."""

    def __init__(self, root):
        self.root, self.version, self.lock, self.cache = root, None, threading.Lock(), {}

    def refresh(self):
        newest = max(os.path.getmtime(os.path.join(d, f)) for d, _, fs in os.walk(self.root) for f in fs)
        with self.lock:
            if newest != self.version:
                self.app = json.load(open(os.path.join(self.root, 'app.json'), encoding='utf-8'))
                self.issues = {}
                idir = os.path.join(self.root, 'issues')
                for iid in sorted(os.listdir(idir)):
                    p = os.path.join(idir, iid, 'issue.json')
                    if os.path.isfile(p):
                        self.issues[iid] = dict(json.load(open(p, encoding='utf-8')), id=iid)
                self.products = {p['sku']: p for p in self.app.get('storeProducts', [])}
                self.version, self.cache = newest, {}
        return self

    @property
    def last_modified(self):
        return email.utils.formatdate(int(self.version), usegmt=True)

    def cached(self, key, build):
        with self.lock:
            if key in self.cache:
                return self.cache[key]
        value = build()
        with self.lock:
            self.cache[key] = value
        return value

    def path(self, iid, *parts):
        return os.path.join(self.root, 'issues', iid, *parts)

    def read(self, iid, *parts):
        with open(self.path(iid, *parts), 'rb') as f:
            return f.read()

    def skus_for(self, issue):
        """SKUs that sell this issue: its own product, and subscriptions to its edition or magazine."""
        own, subs = [], []
        for p in self.products.values():
            c = p.get('content', {})
            if c.get('type') == 'issue' and c.get('id') == issue['id']:
                own.append(p['sku'])
            elif (c.get('type'), c.get('id')) in (('magazine_edition', issue.get('edition')),
                                                  ('magazine', issue.get('magazine'))):
                subs.append(p['sku'])
        return own, subs

    # -- catalog
    def catalog_ids(self, test):
        return [i for i, d in self.issues.items() if test or d.get('published')]

    def catalog_sqlite(self, test):
        ids, app, b = self.catalog_ids(test), self.app, lambda v: 1 if v else 0
        rows = {'issue': [], 'issue_additional_properties': [], 'magazine': [], 'magazine_alias': [],
                'magazine_edition': [], 'magazine_supplement': [], 'store_product': [], 'store_product_content': []}
        for iid in ids:
            d = self.issues[iid]
            rows['issue'].append((iid, d['magazine'], d.get('edition'), d.get('year'), d.get('number'), d.get('label'),
                                  d.get('teaser'), d.get('language'), d.get('publicationDate'),
                                  d.get('publicationTimespan'), b(d.get('summary')), b(d.get('preview')),
                                  b(d.get('free')), b(d.get('published')), d.get('latestExport')))
            rows['issue_additional_properties'] += [(iid, k, str(v)) for k, v in d.get('additionalProperties', {}).items()]
        pub = app['publisher']
        for m in app['magazines']:
            rows['magazine'].append((m['id'], pub['id'], m['name'], m.get('language')))
            rows['magazine_alias'] += [(m['id'], a['alias'], a.get('context')) for a in m.get('aliases', [])]
            rows['magazine_edition'] += [(e['id'], m['id'], e['name'], e.get('language'), e.get('position', 0))
                                         for e in m.get('editions', [])]
            rows['magazine_supplement'] += [(m['id'], s) for s in m.get('supplements', [])]
        for p in self.products.values():
            c = p['content']
            if c['type'] == 'issue' and c['id'] not in ids:
                continue
            rows['store_product'].append((p['sku'], p['store'], p['type'], p.get('description'),
                                          b(p.get('specialOffer')), b(p.get('active', True))))
            rows['store_product_content'].append((p['sku'], p['store'], 'and', c['id'], c['type'], 0))
        return sqlite_bytes(CATALOG_TABLES, dict(rows, publisher=[(pub['id'], pub['name'])]))

    # -- issue
    def page_files(self, iid):
        return {p['id']: (self.path(iid, 'pages', p['id'] + '.pdf'), self.path(iid, 'pages', p['id'] + '.jpg'))
                for p in self.issues[iid]['pages']}

    def descriptor_sqlite(self, iid, base):
        d = self.issues[iid]
        rows = {k: [] for k in DESCRIPTOR_TABLES}
        sizes = {}
        for pos, p in enumerate(d['pages']):
            pdf, jpg = self.page_files(iid)[p['id']]
            w, h = sizes[p['id']] = pdf_size(open(pdf, 'rb').read())
            rows['page'].append((p['id'], iid, pos, p.get('label', str(pos + 1)), w, h, 1 if os.path.isfile(jpg) else 0))
        for pos, s in enumerate(d.get('stories', [])):
            rows['story'].append((s['id'], iid, s.get('heading'), s.get('subheading'), s.get('byline'), pos))
            rows['story_page'] += [(s['id'], pid, iid) for pid in s.get('pages', [])]
        for x in d.get('extras', []):
            definition = json.dumps(x.get('definition', {})).replace('{base}', base)
            emb = 1 if x.get('embedded') else 0
            rows['extra_content'].append((x['id'], iid, x['page'], x.get('title'), x.get('caption'), x['type'], emb,
                                          1 if x.get('restricted') else 0, emb, x.get('viewMode', 'icon'),
                                          x.get('icon', ''), x.get('group', ''), definition))
            if 'area' in x:  # [x, y, width, height] in PDF points, origin at the page's top left
                ax, ay, aw, ah = x['area']
                pw, ph = sizes.get(x['page'], (1, 1))
                rows['area'].append((x['id'] + '-area', iid, x['page'], x['id'], x['type'],
                                     ax, ay, 1, aw, ah, ax / pw, ay / ph))
        for pos, it in enumerate(d.get('index', [])):
            rows['index_item'].append((it['id'], iid, it.get('parent'), it['type'], pos, it.get('heading'),
                                       it.get('subheading'), 1 if it.get('summary') else 0))
            rows['index_item_page'] += [(it['id'], pid, iid) for pid in it.get('pages', [])]
            rows['index_item_story'] += [(it['id'], sid, iid) for sid in it.get('stories', [])]
        return sqlite_bytes(DESCRIPTOR_TABLES, rows)

    def search_index_sqlite(self, iid):
        d = self.issues[iid]
        pages = [(p['id'], pdf_text(self.read(iid, 'pages', p['id'] + '.pdf'))) for p in d['pages']]
        stories = [(s['id'], html_text(self.read(iid, 'stories', s['id'], 'story.html').decode('utf-8')))
                   for s in d.get('stories', [])]
        return sqlite_bytes(SEARCH_TABLES, {'page_text_content': pages, 'story_text_content': stories})

    def summary_html(self, iid):
        d, e = self.issues[iid], html.escape
        items = ''.join('<li class="%s">%s</li>' % (e(i['type']), e(i.get('heading') or '')) for i in d.get('index', []))
        return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body>'
                '<h1>%s</h1><p>%s</p><ul>%s</ul><p>%d pages</p></body></html>'
                % (e(d['label']), e(d['label']), e(d.get('teaser') or ''), items, len(d['pages']))).encode('utf-8')


# ---------------------------------------------------------------- entitlements state
class Wallets:
    """Server memory: token id -> {'source', 'claims': {claim id: claim}}; username -> token id."""

    def __init__(self):
        self.lock, self.tokens, self.users, self.fcm = threading.Lock(), {}, {}, []
        self.key_id, self.secret = 'STUB-' + secrets.token_hex(4).upper(), secrets.token_bytes(32)

    @staticmethod
    def parse_tokens(value):
        """tokens=a,b,... where each item is `source:id` (also accepted: `source|id`, a bare id, or JSON)."""
        out = []
        for item in (value or '').split(','):
            item = item.strip()
            if item.startswith('{'):
                try:
                    item = str(json.loads(item).get('id', ''))
                except ValueError:
                    continue
            item = re.split(r'[:|=]', item)[-1].strip()
            if item:
                out.append(item)
        return out

    def claims(self, token_ids):
        with self.lock:
            return [dict(c) for t in token_ids if t in self.tokens for c in self.tokens[t]['claims'].values()]

    def redeem(self, claim, token_ids, username=None):
        with self.lock:
            src = claim.get('source', '')
            if username:
                tid = self.users.get(username)
            else:
                tid = next((t for t in token_ids if self.tokens.get(t, {}).get('source') == src), None)
            if tid is None:
                tid = secrets.token_hex(16)
                if username:
                    self.users[username] = tid
            wallet = self.tokens.setdefault(tid, {'source': src, 'claims': {}})
            wallet['claims'][claim['id']] = dict(claim, redeemedAt=int(time.time()))
            return {'id': tid, 'source': src}

    # signed query parameters (Key-Pair-Id, Policy, Signature) for one issue, or '*' for all
    def sign(self, resource, ttl=86400):
        policy = base64.urlsafe_b64encode(json.dumps(
            {'resource': 'issue/' + resource, 'expires': int(time.time()) + ttl}).encode()).decode().rstrip('=')
        return {'Key-Pair-Id': self.key_id, 'Policy': policy, 'Signature': self._mac(policy)}

    def _mac(self, policy):
        return base64.urlsafe_b64encode(hmac.new(self.secret, policy.encode(), hashlib.sha256).digest()).decode().rstrip('=')

    def verify(self, q, iid):
        kid, policy, sig = (q.get(k, [''])[0] for k in ('Key-Pair-Id', 'Policy', 'Signature'))
        if kid != self.key_id or not policy or not hmac.compare_digest(sig, self._mac(policy)):
            return False
        try:
            p = json.loads(base64.urlsafe_b64decode(policy + '=' * (-len(policy) % 4)))
        except ValueError:
            return False
        return p.get('expires', 0) > time.time() and p.get('resource') in ('issue/*', 'issue/' + iid)


def receipt_sku(claim):
    """The product id inside a purchase claim's receipt (base64 of the store's purchase JSON), or None."""
    vd = claim.get('validationData') or {}
    try:
        receipt = json.loads(base64.b64decode(vd.get('receipt', '')).decode('utf-8'))
    except (ValueError, UnicodeDecodeError):
        return None
    ids = receipt.get('productIds') or [receipt.get('productId')]
    if receipt.get('purchaseState', 0) not in (0, None) or not vd.get('signature'):
        return None
    return ids[0] if ids and ids[0] == vd.get('sku') else None


def login_username(claim, users):
    """Username for a 'user' claim, or None when the login form is refused."""
    form = claim.get('validationData') or {}
    if form.get('password') is not None or form.get('username'):
        ok = any(u['username'] == form.get('username') and u['password'] == form.get('password') for u in users)
        return form.get('username') if ok else None
    if not form.get('accessToken'):
        return None
    try:  # the name inside an ID token (JWT) when there is one
        part = form.get('idToken', '').split('.')[1]
        payload = json.loads(base64.urlsafe_b64decode(part + '=' * (-len(part) % 4)))
        name = payload.get('email') or payload.get('nickname') or payload.get('name') or payload.get('sub')
        if name:
            return str(name)
    except (IndexError, ValueError, AttributeError):
        pass
    return 'user-' + hashlib.md5(form['accessToken'].encode()).hexdigest()[:8]


# ---------------------------------------------------------------- HTTP
ENT = r'/(?P<ver>v\d+)/(?P<domain>[^/]+)/(?P<app>[^/]+)/(?P<plat>[^/]+)/'
ROUTES = [  # (method, regex matched at the end of the path, handler name)
    ('POST', ENT + r'claims/redeem$', 'redeem'),
    ('GET', ENT + r'claims/status$', 'claims_status'),
    ('GET', ENT + r'catalogEntitlements/(?P<level>[^/]+)$', 'catalog_entitlements'),
    ('GET', ENT + r'itemAccess/(?P<type>[^/]+)/(?P<id>[^/]+)$', 'item_access'),
    ('GET', ENT + r'testAccess$', 'test_access'),
    ('GET', r'/catalog/(?P<app>[^/]+)/(?P<level>[^/]+)/(?P<plat>[^/]+)(?P<test>/test)?$', 'catalog'),
    ('GET', r'/catalogFilter/(?P<app>[^/]+)/(?P<plat>[^/]+)(?P<test>/test)?$', 'catalog_filter'),
    ('GET', r'/issue/(?P<iid>[^/]+)/cover/jpg(?:/(?P<size>[^/]+))?$', 'cover'),
    ('GET', r'/issue/(?P<iid>[^/]+)/summary/summary\.html$', 'summary'),
    ('GET', r'/issue/(?P<iid>[^/]+)/descriptor$', 'descriptor'),
    ('GET', r'/issue/(?P<iid>[^/]+)/page/(?P<pid>[^/]+)/pdf$', 'page_pdf'),
    ('GET', r'/issue/(?P<iid>[^/]+)/page/(?P<pid>[^/]+)/jpg(?:/(?P<size>\d+))?$', 'page_jpg'),
    ('GET', r'/issue/(?P<iid>[^/]+)/pages/jpg/(?P<size>\d+)$', 'pages_jpg'),
    ('GET', r'/issue/(?P<iid>[^/]+)/extra/(?P<xid>[^/]+)$', 'extra'),
    ('GET', r'/issue/(?P<iid>[^/]+)/story/(?P<sid>[^/]+)$', 'story'),
    ('GET', r'/issue/(?P<iid>[^/]+)/searchIndex$', 'search_index'),
    ('GET', r'/_stub/fcmTokens$', 'fcm_tokens'),
    ('GET', r'/_stub/health$', 'health'),
    ('GET', r'/(?P<app>[^/]+)/token$', 'fcm_register'),  # push: <base>{appId}/token?platform=..&token=..
]


class Handler(BaseHTTPRequestHandler):
    server_version = 'StubServer/1'
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))

    def dispatch(self, method):
        url = urlsplit(self.path)
        self.q, path = parse_qs(url.query, keep_blank_values=True), re.sub('/+', '/', url.path)
        self.content, self.wallets = self.server.content.refresh(), self.server.wallets
        for m, pattern, name in ROUTES:
            match = re.search(pattern, path)
            if match and m == method:
                try:
                    return getattr(self, 'h_' + name)(**match.groupdict())
                except Exception as e:  # a stub answers 500 and keeps serving
                    self.log_error('error in %s: %r', name, e)
                    return self.send(500, {'error': str(e)})
        if any(re.search(p, path) for _, p, _ in ROUTES):
            return self.send(405, {'error': 'method not allowed'})
        self.send(404, {'error': 'no route for ' + path})

    def send(self, code, body=b'', ctype='application/octet-stream', headers=None):
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body).encode('utf-8'), 'application/json; charset=utf-8'
        elif isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_file(self, body, ctype, filename):
        self.send(200, body, ctype, {'Content-Disposition': 'attachment; filename="%s"' % filename,
                                     'Last-Modified': self.content.last_modified})

    def arg(self, name, default=''):
        return self.q.get(name, [default])[0]

    def token_ids(self):
        return Wallets.parse_tokens(self.arg('tokens'))

    # -- catalog routes
    def h_catalog(self, app, level, plat, test):
        lm = self.content.last_modified
        try:
            since = email.utils.parsedate_to_datetime(self.headers.get('If-Modified-Since'))
        except (TypeError, ValueError):  # absent or unreadable: answer in full
            since = None
        if since is not None and since.timestamp() >= int(self.content.version):
            return self.send(304, headers={'Last-Modified': lm})
        data = self.content.cached(('catalog', bool(test)), lambda: gz(self.content.catalog_sqlite(bool(test))))
        self.send(200, data, 'application/x-gzip', {'Last-Modified': lm,
                                                    'Content-Disposition': 'attachment; filename="catalog.sqlite.gz"'})

    def h_catalog_filter(self, app, plat, test):
        self.send(200, '\n'.join(self.content.catalog_ids(bool(test))) + '\n', 'text/plain; charset=utf-8')

    def issue_or_404(self, iid):
        if iid not in self.content.issues:
            self.send(404, {'error': 'unknown issue ' + iid})
            return None
        return self.content.issues[iid]

    def h_cover(self, iid, size):
        if self.issue_or_404(iid):  # one shipped cover (300x424) whatever size is asked
            self.send_file(self.content.read(iid, 'cover.jpg'), 'image/jpeg', iid + '_cover.jpg')

    def h_summary(self, iid):
        if self.issue_or_404(iid):
            self.send(200, self.content.summary_html(iid), 'text/html; charset=utf-8')

    # -- download routes: a paid (or unpublished) issue needs the signed parameters from itemAccess
    def allowed(self, iid):
        d = self.issue_or_404(iid)
        if d is None:
            return False
        if (d.get('free') and d.get('published')) or self.wallets.verify(self.q, iid):
            return True
        self.send(403, {'error': 'missing or invalid Key-Pair-Id/Policy/Signature for issue ' + iid})
        return False

    def h_descriptor(self, iid):
        if self.allowed(iid):
            base = 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port)
            data = self.content.cached(('descriptor', iid, base), lambda: gz(self.content.descriptor_sqlite(iid, base)))
            self.send_file(data, 'application/x-gzip', iid + '.sqlite.gz')

    def h_page_pdf(self, iid, pid):
        if self.allowed(iid):
            files = self.content.page_files(iid)
            if pid not in files:
                return self.send(404, {'error': 'unknown page ' + pid})
            self.send_file(open(files[pid][0], 'rb').read(), 'application/pdf', pid + '.pdf')

    def h_page_jpg(self, iid, pid, size):
        if self.allowed(iid):
            pages = self.content.issues[iid]['pages']
            ids = [p['id'] for p in pages]
            pid = ids[int(pid)] if pid.isdigit() and int(pid) < len(ids) else pid  # position or id
            if pid not in ids:
                return self.send(404, {'error': 'unknown page ' + pid})
            self.send_file(self.content.read(iid, 'pages', pid + '.jpg'), 'image/jpeg', pid + '.jpg')

    def h_pages_jpg(self, iid, size):  # shipped JPGs are 250 px on the long side, served for any size
        if self.allowed(iid):
            members = [(pid + '.jpg', jpg) for pid, (_, jpg) in self.content.page_files(iid).items()
                       if os.path.isfile(jpg)]
            data = self.content.cached(('pages', iid), lambda: tar_bytes(members))
            self.send_file(data, 'application/x-tar', '%s_jpg_%s.tar' % (iid, size))

    def h_extra(self, iid, xid):
        if self.allowed(iid):
            if xid not in {x['id'] for x in self.content.issues[iid].get('extras', [])}:
                return self.send(404, {'error': 'unknown extra ' + xid})
            d = self.content.path(iid, 'extras', xid)
            members = [(n, os.path.join(d, n)) for n in sorted(os.listdir(d))] if os.path.isdir(d) else []
            data = self.content.cached(('extra', iid, xid), lambda: tar_bytes(members, compress=True))
            self.send_file(data, 'application/x-gzip', xid + '.tar.gz')

    def h_story(self, iid, sid):
        if self.allowed(iid):
            d = self.content.path(iid, 'stories', sid)
            if sid not in {s['id'] for s in self.content.issues[iid].get('stories', [])} or not os.path.isdir(d):
                return self.send(404, {'error': 'unknown story ' + sid})
            members = [(n, os.path.join(d, n)) for n in sorted(os.listdir(d))]
            data = self.content.cached(('story', iid, sid), lambda: tar_bytes(members, compress=True))
            self.send_file(data, 'application/x-gzip', sid + '.tar.gz')

    def h_search_index(self, iid):
        if self.allowed(iid):
            data = self.content.cached(('search', iid), lambda: gz(self.content.search_index_sqlite(iid)))
            self.send_file(data, 'application/x-gzip', iid + '_searchIndex.sqlite.gz')

    # -- entitlements routes
    def h_redeem(self, ver, domain, app, plat):
        try:
            n = int(self.headers.get('Content-Length') or 0)
            claim = json.loads(self.rfile.read(n).decode('utf-8'))['claim']
            assert isinstance(claim, dict) and claim.get('id') and claim.get('type')
        except (ValueError, KeyError, TypeError, AssertionError):
            return self.send(400, {'error': 'body must be {"claim": {"id", "type", "source", ...}}'})
        username = None
        if claim['type'] == 'user':
            username = login_username(claim, self.content.app.get('users', []))
            if username is None:
                return self.send(200, {'result': 102})  # WRONG_LOGIN
            claim = dict(claim, username=username)
        elif claim['type'] in ('non-consumable', 'auto-renewable'):
            sku = receipt_sku(claim)
            if sku not in self.content.products:
                return self.send(200, {'result': 108})  # INVALID_RECEIPT
            claim = dict(claim, sku=sku)
        else:
            return self.send(200, {'result': 109})  # NOT_AUTHORIZED: unknown claim type
        token = self.wallets.redeem(claim, self.token_ids(), username)
        self.send(200, {'result': 0, 'token': token})

    def h_claims_status(self, ver, domain, app, plat):
        out = []
        for c in self.wallets.claims(self.token_ids()):
            st = {'id': c['id'], 'type': c['type'], 'source': c.get('source', ''), 'status': 0}
            if c['type'] == 'user':
                st.update(type='user', username=c['username'], active=True)
            else:
                p = self.content.products[c['sku']]
                st.update(sku=c['sku'], name=p.get('description', c['sku']), content=dict(p['content']))
                if c['type'] == 'auto-renewable':
                    end = c['redeemedAt'] + 86400 * p.get('periodDays', 30)
                    st.update(type='subscription', endDate=time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime(end)))
            out.append(st)
        self.send(200, {'claimAssets': out})

    def grants(self, issue, claims):
        """Ids of the redeemed claims that open this issue."""
        own, subs = self.content.skus_for(issue)
        return [c['id'] for c in claims if c.get('sku') in (own if c['type'] == 'non-consumable' else subs)]

    def h_catalog_entitlements(self, ver, domain, app, plat, level):
        claims, out = self.wallets.claims(self.token_ids()), []
        for iid, d in self.content.issues.items():
            own, subs = self.content.skus_for(d)
            p = self.content.products.get(own[0]) if own else None
            granted = self.grants(d, claims)
            out.append({'type': 'issue', 'id': iid, 'free': bool(d.get('free')),
                        'authorization': bool(d.get('free')) or bool(granted), 'visibility': True,
                        'value': p['price'] if p else 0, 'valueUnit': p['currency'] if p else 'EUR',
                        'sku': p['sku'] if p else None, 'claims': granted})
        self.send(200, {'contentEntitlements': out})

    def h_item_access(self, ver, domain, app, plat, type, id):
        if type != 'issue' or id not in self.content.issues:
            return self.send(404, {'error': 'unknown item %s/%s' % (type, id)})
        d = self.content.issues[id]
        if not (d.get('free') or self.grants(d, self.wallets.claims(self.token_ids()))):
            return self.send(403, {'result': 109, 'error': 'no redeemed purchase or subscription for ' + id})
        self.send(200, self.wallets.sign(id))

    def h_test_access(self, ver, domain, app, plat):
        if self.arg('password') != self.content.app.get('testPassword'):
            return self.send(401, {'result': 102, 'error': 'wrong test password'})
        self.send(200, self.wallets.sign('*'))

    # -- push and inspection
    def h_fcm_register(self, app):
        token = self.arg('token')
        if not token:
            return self.send(400, {'error': 'token parameter missing'})
        with self.wallets.lock:
            if not any(r['token'] == token and r['appId'] == app for r in self.wallets.fcm):
                self.wallets.fcm.append({'appId': app, 'platform': self.arg('platform'), 'token': token,
                                         'time': int(time.time())})
        self.send(200, {'result': 0})

    def h_fcm_tokens(self):
        with self.wallets.lock:
            self.send(200, list(self.wallets.fcm))

    def h_health(self):
        self.send(200, 'ok\n', 'text/plain')


def main():
    ap = argparse.ArgumentParser(description=__doc__.split('\n\n')[0])
    ap.add_argument('--port', type=int, default=int(os.environ.get('STUB_PORT', 8765)))
    ap.add_argument('--host', default='127.0.0.1')
    ap.add_argument('--content', default=os.path.join(HERE, 'content'))
    ap.add_argument('--quiet', action='store_true', help='no request log')
    a = ap.parse_args()
    srv = ThreadingHTTPServer((a.host, a.port), Handler)
    srv.daemon_threads, srv.quiet = True, a.quiet
    srv.content, srv.wallets = Content(a.content).refresh(), Wallets()
    print('stub server on http://%s:%d (content %s)' % (a.host, srv.server_port, a.content), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
