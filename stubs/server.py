#!/usr/bin/env python3
"""Stand-in for the app's outside hosts (YouTube Data API playlistItems, the Apps Script echo URL,
the thumbnails' host), serving data.json and thumb.png. Args: [port=8089] [page size=50]"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json')))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
PAGE = int(sys.argv[2]) if len(sys.argv) > 2 else 50


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == '/youtube/v3/playlistItems':
            items = DATA['playlists'].get(q.get('playlistId'))
            if items is None:
                return self.answer(404, {'error': {'code': 404, 'message': 'playlistNotFound'}})
            start = int(q.get('pageToken', 0))
            end = start + min(int(q.get('maxResults', 5)), PAGE)
            page = {'pageInfo': {'totalResults': len(items)}, 'items': [{'snippet': s} for s in items[start:end]]}
            if end < len(items):
                page['nextPageToken'] = str(end)
            self.answer(200, page)
        elif url.path == '/macros/echo' and q.get('user_content_key') in DATA['echo']:
            self.answer(200, DATA['echo'][q['user_content_key']])
        elif url.path.endswith(('.jpg', '.png')):
            with open(os.path.join(HERE, 'thumb.png'), 'rb') as f:
                self.answer(200, f.read(), 'image/png')
        else:
            self.answer(404, {'error': {'code': 404, 'message': 'notFound'}})

    def answer(self, code, body, kind='application/json'):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
