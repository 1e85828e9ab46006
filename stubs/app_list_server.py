#!/usr/bin/env python3
"""Stand-in for the app-list server, which can't be had here: serves the apps of a JSON file,
[{"app_name": ..., "app_url": ...}, ...], as {"data": [...]} at /app_link/dalnotro_app_exit on
this machine, on the port of app_list_server in res/values/strings.xml.

Usage: python3 stubs/app_list_server.py APPS.json [PORT]
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

PATH = '/app_link/dalnotro_app_exit'


class AppListHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != PATH:
            self.send_error(404)
            return
        with open(sys.argv[1], encoding='utf-8') as f:
            body = json.dumps({'data': json.load(f)}).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765
    HTTPServer(('localhost', port), AppListHandler).serve_forever()
