#!/usr/bin/env python3
"""Stand-in for the style web service that the app calls (WebserviceURL.url_*), which cannot be
had here: a small working replacement that keeps its state in memory and computes every answer.

Its requests and answers follow the app's own code: form parameters in (a review comes as
multipart form data, with its selfie file), JSON out with a "status" of "200" on success; every
request but registration carries the stsw-token header that registration hands out. Seed data (tags, partner salons, styles) comes from seed.json beside it.
Each stored like, rank, redemption, review and appointment is also printed as one JSON line.

    python3 stubs/server/styleserver.py [--port 8765]

It listens on localhost only and prints "listening on http://localhost:PORT/" when ready
(--port 0 takes a free port).
"""
import argparse
import email.parser
import email.policy
import json
import math
import os
import secrets
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

PAGE_SIZE = 2
SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')))
PARTNERS = {p['id']: p for p in SEED['partners']}

devices = {}  # device_id -> {likes, filter, ranks, redeemed, fcm_token, reviews, appointments}
tokens = {}   # token -> device_id


def look(style):
    """A seed style with its salon's store, place, phone and picture (none for partner 0)."""
    partner = PARTNERS.get(style['partner_id'], {})
    return dict(style, store=partner.get('store', ''), phone=partner.get('phone', ''),
                business_pic=partner.get('business_pic', ''),
                lat=partner.get('lat', style.get('lat')), lng=partner.get('lng', style.get('lng')))


LOOKS = {s['id']: look(s) for s in SEED['looks']}


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def like_per(style_id):
    votes = [d['likes'][style_id] for d in devices.values() if style_id in d['likes']]
    return 'null' if not votes else '%.2f' % (100.0 * votes.count('Yes') / len(votes))


def placeholder_png(name, size):
    """A plain square in a colour picked from the name."""
    rgb = bytes(zlib.crc32(name.encode()).to_bytes(4, 'big')[:3])
    raw = b''.join(b'\x00' + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def ok(**fields):
    return dict(status='200', **fields)


def fail(status, message):
    return {'status': status, 'message': message}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        if self.path.startswith('/images/'):
            name = self.path[len('/images/'):]
            self.reply(placeholder_png(name, 256 if name.endswith('_full.png') else 96), 'image/png', {})
        else:
            self.handle_call({})

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length)
        if self.headers.get_content_type() == 'multipart/form-data':
            head = ('Content-Type: %s\r\n\r\n' % self.headers['Content-Type']).encode('utf-8')
            parts = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body).iter_parts()
            self.handle_call({part.get_param('name', header='content-disposition'): form_value(part) for part in parts})
        else:
            form = parse_qs(body.decode('utf-8'), keep_blank_values=True)
            self.handle_call({k: v[0] for k, v in form.items()})

    def handle_call(self, params):
        name = self.path.strip('/').split('?')[0]
        base = 'http://%s/' % self.headers.get('Host')
        headers = {}
        if name == 'registration':
            answer = self.registration(params, headers)
        else:
            device_id = tokens.get(self.headers.get('stsw-token'))
            method = getattr(self, 'call_' + name, None)
            if method is None:
                answer = fail('404', 'no such call')
            elif device_id is None:
                answer = fail('401', 'unknown token')
            else:
                answer = method(device_id, devices[device_id], params, base)
        self.reply(json.dumps(answer).encode('utf-8'), 'application/json', headers)

    def reply(self, body, content_type, headers):
        self.send_response(200)
        for key, value in headers.items():
            self.send_header(key, value)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def registration(self, params, headers):
        device_id = params.get('device_id')
        if not device_id:
            return fail('400', 'device_id missing')
        devices.setdefault(device_id, {'likes': {}, 'filter': 'distance', 'ranks': {}, 'redeemed': set()})
        token = secrets.token_hex(16)
        tokens[token] = device_id
        headers['stsw-token'] = token
        return ok(message='registered')

    def call_postToken(self, device_id, device, params, base):
        device['fcm_token'] = params.get('fcm_token')
        return ok()

    def call_getStyleTags(self, device_id, device, params, base):
        return ok(data={key: SEED[key] for key in ('colors', 'styles', 'lenghts')})

    def styles_page(self, params, base, with_partner):
        wanted = {key: [tag for tag in params.get(key, '').split(',') if tag] for key in ('color', 'style', 'length')}
        matches = [s for s in LOOKS.values()
                   if (s['partner_id'] != 0) == with_partner and s['gender'] == params.get('gender')
                   and all(not tags or s[key] in tags for key, tags in wanted.items())]
        total = math.ceil(len(matches) / PAGE_SIZE)
        try:
            page = int(params.get('page') or 1)
            lat, lng = float(params['lat']), float(params['lng'])
        except (KeyError, ValueError):
            return fail('400', 'page, lat or lng missing')
        if not 1 <= page <= total:
            return fail('404', 'no style matches')
        data = [dict(self.item(s, lat, lng, base), like_per=like_per(s['id']))
                for s in matches[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]
        return ok(page=str(page), totalpage=str(total), business_pic_url=base + 'images', data=data)

    def item(self, s, lat, lng, base):
        return {'style_id': str(s['id']), 'style': s['style'], 'length': s['length'], 'color': s['color'],
                'image': base + 'images/style_%d.png' % s['id'], 'price': s['price'],
                'partner_id': str(s['partner_id']), 'store': s['store'], 'lat': s['lat'], 'lng': s['lng'],
                'phone': s['phone'], 'business_pic': s['business_pic'],
                'distance': '%.2f' % distance_km(lat, lng, float(s['lat']), float(s['lng']))}

    def call_getStylesFromBusiness(self, device_id, device, params, base):
        return self.styles_page(params, base, True)

    def call_getStylesFromRepository(self, device_id, device, params, base):
        return self.styles_page(params, base, False)

    def call_likedStyles(self, device_id, device, params, base):
        style_id = int(params.get('style_id') or 0)
        if style_id not in LOOKS or params.get('like') not in ('Yes', 'No'):
            return fail('400', 'style_id or like wrong')
        device['likes'].pop(style_id, None)  # the latest vote goes last
        device['likes'][style_id] = params['like']
        log('like', device_id, style_id=style_id, like=params['like'])
        return ok()

    def call_getMyStyles(self, device_id, device, params, base):
        try:
            lat, lng = float(params['lat']), float(params['lng'])
        except (KeyError, ValueError):
            return fail('400', 'lat or lng missing')
        liked = [sid for sid, vote in device['likes'].items() if vote == 'Yes']
        if not liked:
            return fail('404', 'no liked style')
        data = [dict(self.item(LOOKS[sid], lat, lng, base), full_image=base + 'images/style_%d_full.png' % sid,
                     redeem='Yes' if sid in device['redeemed'] else 'No', rank=device['ranks'].get(sid))
                for sid in liked]
        order = {'distance': lambda row: float(row['distance']),
                 'price': lambda row: float(row['price']),
                 'style rank': lambda row: math.inf if row['rank'] is None else row['rank']}.get(device['filter'])
        if order:
            data.sort(key=order)
        return ok(filtered=device['filter'], business_pic_url=base + 'images', data=data)

    def call_postToFilter(self, device_id, device, params, base):
        device['filter'] = params.get('fil', 'distance')
        return ok()

    def call_setPosition(self, device_id, device, params, base):
        style_id = int(params.get('style_id') or 0)
        if device['likes'].get(style_id) != 'Yes':
            return fail('404', 'style not liked')
        device['ranks'][style_id] = int(params['custom_rank'])
        log('rank', device_id, style_id=style_id, rank=device['ranks'][style_id])
        return ok()

    def call_redeem(self, device_id, device, params, base):
        style_id = int(params.get('style_id') or 0)
        if device['likes'].get(style_id) != 'Yes':
            return fail('404', 'style not liked')
        device['redeemed'].add(style_id)
        log('redeem', device_id, style_id=style_id, partner_id=params.get('partner_id'))
        return ok()

    def call_postReview(self, device_id, device, params, base):
        return store(device, device_id, 'review', params)

    def call_requestAppointment(self, device_id, device, params, base):
        return store(device, device_id, 'appointment_request', params)

    def call_respondAppointment(self, device_id, device, params, base):
        return store(device, device_id, 'appointment_response', params)

    def log_message(self, format, *args):
        sys.stderr.write('%s\n' % (format % args))


def form_value(part):
    """A text field's text; for a file, its name, type and size (the file itself is not kept)."""
    data = part.get_payload(decode=True)
    if part.get_filename() is None:
        return data.decode('utf-8')
    return {'filename': part.get_filename(), 'type': part.get_content_type(), 'bytes': len(data)}


def store(device, device_id, kind, params):
    device.setdefault(kind, []).append(params)
    log(kind, device_id, **params)
    return ok()


def log(stored, device_id, **fields):
    print(json.dumps(dict(stored=stored, device=device_id, **fields)), flush=True)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8765)
    server = HTTPServer(('localhost', parser.parse_args().port), Handler)
    print('listening on http://localhost:%d/' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
