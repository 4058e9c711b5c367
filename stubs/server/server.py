#!/usr/bin/env python3
"""Local stand-in for the app's own servers, for runs and tests on this machine: the membership
and catalogue ("BASS") API, the control JSON, the recommendation feed, the PCD event endpoint, the
live service and the video API, served over HTTPS on port 443 of localhost (127.0.0.1), the
addresses that src/main/resources/com/evtato/bma/core/bma.properties gives the app.

Start:
    python3 stubs/server/server.py --tls-dir DIR [--state-dir DIR] [--exit-on-stdin-eof]

DIR/cert.pem and DIR/key.pem are a certificate for localhost (the build makes them in
target/local-server/). It prints "ready" once it listens. --state-dir keeps members and their
state in STATE_DIR/state.json across runs, and a STATE_DIR/control.json there replaces
data/control.json (read again on every request). --exit-on-stdin-eof stops it when its standard
input closes, so a test that starts it as a child process stops it by ending.

Paths:
    /1.0.0/<path>              BASS API (bass.py)
    /1.0.0/redirect.php        ?mbssn_key=&path=: a page naming the path asked, for a live session
    /control/control.json      control JSON
    /recommendation/recommend.json
                               recommendation feed (catalog.py, data/catalog.json)
    /pcd/send                  POST: PCD events, a JSON array; kept per userId in the state
    /news/<id>.html            a news item of data/catalog.json (the information list links here)
    /images/...                a small solid-colour PNG for any image path
    /live/api/schedule.json    live programmes (data/live.json; times there are seconds from the
                               server's start), /live/api/program/<id>.json one programme,
                               /live/api/program/<id>/tweet.json its comments,
                               /live/program/<id>/ its player page,
                               /live/assets/img/program/<id>/{begin,end}.jpg its images (PNG)
    /v1/<path>                 video API and the video library's player API (vod.py)
    /gf/get_cntry_c.xml        the client's country code (vod.py)
    /common/copyright.txt      the copyright line of the log-in and sign-up screens (data/)
    /bnid/                     issues a one-time BNID link code for linkbnid.php
Only the Python standard library is used."""

import argparse
import datetime
import html
import json
import os
import re
import ssl
import struct
import sys
import threading
import time
import traceback
import urllib.parse
import zlib
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # keep stubs/server free of __pycache__

from bass import Bass  # noqa: E402
from catalog import Catalog, image_url  # noqa: E402
from store import Store  # noqa: E402
from vod import Vod  # noqa: E402

PORT = 443
PROPERTIES = os.path.join(HERE, "..", "..", "src", "main", "resources", "com", "evtato", "bma",
                          "core", "bma.properties")
MAX_BODY = 1 << 20
MAX_IMAGE_SIDE = 1024
LIVE_KEEP_SECONDS = 24 * 3600  # the schedule keeps a programme for a day after its end
PCD_FIELDS = {"type": str, "itemId": str, "userId": str, "deviceType": str, "timestamp": int,
              "utcOffset": str, "country": str}
PCD_TYPES = ("VIEW_DETAILS",)
LIVE_ROUTES = [
    (re.compile(r"^/live/api/schedule\.json$"), "schedule"),
    (re.compile(r"^/live/api/program/([^/]+)\.json$"), "program"),
    (re.compile(r"^/live/api/program/([^/]+)/tweet\.json$"), "tweets"),
    (re.compile(r"^/live/program/([^/]+)/$"), "page"),
    (re.compile(r"^/live/assets/img/program/([^/]+)/(?:begin|end)\.jpg$"), "image"),
]


def read_properties(path):
    props = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and "=" in line:
                key, value = line.split("=", 1)
                props[key.strip()] = value.strip()
    return props


def png(width, height, rgb):
    """A PNG of one colour."""
    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff))
    row = b"\x00" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height))
            + chunk(b"IEND", b""))


def html_page(title, *paragraphs):
    """A plain HTML page; the title and paragraphs are escaped here."""
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
            "<body><h1>%s</h1>%s</body></html>" % (
                html.escape(title), html.escape(title),
                "".join("<p>%s</p>" % html.escape(p) for p in paragraphs))).encode("utf-8")


def pcd_events(body):
    """The events of a PCD body (a non-empty JSON array of event objects), else None."""
    try:
        events = json.loads(body)
    except ValueError:
        return None
    if not isinstance(events, list) or not events:
        return None
    for e in events:
        if not isinstance(e, dict) or e.get("type") not in PCD_TYPES:
            return None
        for name, kind in PCD_FIELDS.items():
            if not isinstance(e.get(name), kind) or isinstance(e.get(name), bool):
                return None
        if not isinstance(e.get("queryId", ""), str):
            return None
    return events


def form_fields(content_type, body):
    """Fields of a multipart/form-data or application/x-www-form-urlencoded body."""
    if content_type.startswith("multipart/form-data"):
        message = BytesParser(policy=HTTP).parsebytes(
            b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n" + body)
        fields = {}
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if name:
                payload = part.get_payload(decode=True) or b""
                fields[name] = payload.decode(part.get_content_charset() or "utf-8", "replace")
        return fields
    if content_type.startswith("application/x-www-form-urlencoded"):
        return dict(urllib.parse.parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
    return {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "LocalStandIn/1.0"
    timeout = 60

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PATCH(self):
        self.dispatch("PATCH")

    def dispatch(self, method):
        try:
            self.route(method)
        except Exception:
            traceback.print_exc()
            self.send_body(500, b"internal error\n", "text/plain")

    def route(self, method):
        url = urllib.parse.urlsplit(self.path)
        path = url.path
        query = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        if length > MAX_BODY:
            self.send_body(413, b"", "text/plain")
            return
        body = self.rfile.read(length) if length else b""
        app = self.server.app
        if path == "/1.0.0/redirect.php" and method == "GET":
            self.send_body(*app.redirect_page(query), "text/html; charset=utf-8")
        elif path.startswith("/1.0.0/"):
            params = dict(query)
            if method != "GET":
                params.update(form_fields(self.headers.get("Content-Type") or "", body))
            answer = app.bass.handle(path[len("/1.0.0/"):], params)
            if answer is None:
                self.send_json(404, {"head": {"status_code": "BAE0404"}})
            else:
                self.send_json(200, answer)
        elif path.startswith("/v1/"):
            params = dict(query)
            if method != "GET" and not (self.headers.get("Content-Type") or "").startswith(
                    "application/json"):
                params.update(form_fields(self.headers.get("Content-Type") or "", body))
            answer = app.vod.handle(method, path[len("/v1/"):], params, self.headers, body)
            if answer is None:
                self.send_json(404, {"error": ["Not Found", "404"]})
            elif isinstance(answer[1], str):
                self.send_xml(*answer)
            else:
                self.send_json(*answer)
        elif path == "/gf/get_cntry_c.xml" and method == "GET":
            self.send_xml(*app.vod.country(self.client_address[0]))
        elif path == "/control/control.json" and method == "GET":
            self.send_body(200, app.control_json(), "application/json; charset=utf-8",
                           {"Cache-Control": "no-store"})
        elif path == "/recommendation/recommend.json" and method == "GET":
            self.send_body(200, json.dumps(app.catalog.recommendations(datetime.datetime.now()),
                                           ensure_ascii=False).encode("utf-8"),
                           "application/json; charset=utf-8", {"Cache-Control": "no-store"})
        elif path == "/pcd/send" and method == "POST":
            events = pcd_events(body)
            if events is None:
                self.send_json(400, {"error": "body must be a JSON array of PCD events"})
            else:
                with app.store.lock:
                    app.store.add_pcd_events(events)
                    app.store.save()
                self.send_json(200, {"received": len(events)})
        elif path.startswith("/news/") and method == "GET":
            page = app.news_page(path[len("/news/"):])
            if page is None:
                self.send_body(404, b"not found\n", "text/plain")
            else:
                self.send_body(200, page, "text/html; charset=utf-8")
        elif path.startswith("/live/") and method == "GET":
            self.live(path, query)
        elif path.startswith("/images/") and method == "GET":
            self.send_body(200, self.image(path, query), "image/png",
                           {"Cache-Control": "max-age=86400"})
        elif path == "/common/copyright.txt" and method == "GET":
            with open(os.path.join(HERE, "data", "copyright.txt"), "rb") as f:
                self.send_body(200, f.read(), "text/plain; charset=utf-8")
        elif path.startswith("/bnid/") and method == "GET":
            self.send_body(200, app.bnid_page(), "text/html; charset=utf-8")
        else:
            self.send_body(404, b"not found\n", "text/plain")

    def live(self, path, query):
        live = self.server.app.live
        for pattern, name in LIVE_ROUTES:
            found = pattern.match(path)
            if found:
                break
        else:
            self.send_body(404, b"not found\n", "text/plain")
            return
        now = int(time.time())
        if name == "schedule":
            self.send_json(200, live.schedule(now), {"Cache-Control": "no-store"})
            return
        p = live.program(found.group(1))
        if p is None:
            self.send_body(404, b"not found\n", "text/plain")
        elif name == "program":
            self.send_json(200, live.info(p), {"Cache-Control": "no-store"})
        elif name == "tweets":
            self.send_json(200, live.tweets(p, now), {"Cache-Control": "no-store"})
        elif name == "page":
            self.send_body(200, live.page(p, now), "text/html; charset=utf-8")
        else:
            self.send_body(200, self.image(path, query), "image/png",
                           {"Cache-Control": "max-age=86400"})

    def image(self, path, query):
        def side(name, default):
            try:
                return max(1, min(MAX_IMAGE_SIDE, int(query.get(name, default))))
            except ValueError:
                return default
        digest = zlib.crc32(path.encode("utf-8"))
        rgb = (64 + digest % 160, 64 + (digest >> 8) % 160, 64 + (digest >> 16) % 160)
        return png(side("ww", 64), side("hh", 36), rgb)

    def send_json(self, status, value, headers=None):
        self.send_body(status, json.dumps(value, ensure_ascii=False).encode("utf-8"),
                       "application/json; charset=utf-8", headers)

    def send_xml(self, status, text):
        self.send_body(status, text.encode("utf-8"), "application/xml; charset=utf-8")

    def send_body(self, status, data, content_type, headers=None):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for key, value in (headers or {}).items():
            self.send_header(key, value)
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, form, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), form % args))


class Live:
    """The live service: programmes and their comments from data/live.json, whose times are
    seconds from the server's start. A programme is on air from start_time up to, not including,
    end_time; a comment shows once its time has come."""

    def __init__(self, path, started):
        with open(path, encoding="utf-8") as f:
            raw = json.load(f)
        self.programs = {}
        for p in raw["programs"]:
            p = dict(p, start_time=started + p["start"], end_time=started + p["end"])
            p["comments"] = [dict(c, at_time=started + c["at"]) for c in p["comments"]]
            self.programs[p["id"]] = p

    def program(self, pid):
        return self.programs.get(pid)

    def info(self, p):
        return {"id": p["id"], "program_title": p["program_title"],
                "program_catch": p["program_catch"], "start_time": p["start_time"],
                "end_time": p["end_time"]}

    def schedule(self, now):
        items = [p for p in self.programs.values() if p["end_time"] > now - LIVE_KEEP_SECONDS]
        items.sort(key=lambda p: (p["start_time"], p["id"]))
        return [self.info(p) for p in items]

    def time_text(self, at, now):
        ago = now - at
        if ago < 60:
            return "たった今"
        if ago < 3600:
            return "%d分前" % (ago // 60)
        if ago < 86400:
            return "%d時間前" % (ago // 3600)
        return datetime.datetime.fromtimestamp(at).strftime("%m/%d %H:%M")

    def tweets(self, p, now):
        """The programme's comments posted so far, newest first."""
        out = []
        for c in sorted(p["comments"], key=lambda c: c["at_time"], reverse=True):
            if c["at_time"] > now:
                continue
            item = {"user_name": c["user_name"], "user_id": c["user_id"],
                    "image_url": image_url("liveuser", c["user_id"]),
                    "time": self.time_text(c["at_time"], now), "body": c["body"]}
            if c.get("url"):
                item["url"] = c["url"]
            out.append(item)
        return out

    def page(self, p, now):
        """The player page; there is no stream here, so the video has no source."""
        if now < p["start_time"]:
            state = "放送開始前です。"
        elif now < p["end_time"]:
            state = "放送中です。"
        else:
            state = "放送は終了しました。"
        window = "%s - %s" % (
            datetime.datetime.fromtimestamp(p["start_time"]).strftime("%Y-%m-%d %H:%M:%S"),
            datetime.datetime.fromtimestamp(p["end_time"]).strftime("%H:%M:%S"))
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                "<meta name=\"viewport\" content=\"width=device-width\"><title>%s</title></head>"
                "<body><h1>%s</h1><p>%s</p><p>%s %s</p>"
                "<video controls playsinline width=\"100%%\"></video></body></html>" % (
                    html.escape(p["program_title"]), html.escape(p["program_title"]),
                    html.escape(p["program_catch"]), html.escape(window), state)).encode("utf-8")


class App:
    def __init__(self, state_dir):
        props = read_properties(PROPERTIES)
        self.state_dir = state_dir
        self.store = Store(state_dir)
        self.catalog = Catalog(os.path.join(HERE, "data", "catalog.json"))
        self.bass = Bass(self.store, self.catalog, props["user.code"], props["secret.key"],
                         state_dir)
        self.vod = Vod(self.store, self.catalog)
        self.live = Live(os.path.join(HERE, "data", "live.json"), int(time.time()))

    def control_json(self):
        path = os.path.join(self.state_dir, "control.json") if self.state_dir else None
        if not path or not os.path.exists(path):
            path = os.path.join(HERE, "data", "control.json")
        with open(path, "rb") as f:
            return f.read()

    def news_page(self, name):
        """The page of a published news item, for the name <id>.html; else None."""
        if not name.endswith(".html"):
            return None
        i = self.catalog.notice(name[:-len(".html")], datetime.datetime.now())
        if i is None:
            return None
        return html_page(i["name"], i["date_dt"].strftime("%Y-%m-%d"), i["body"])

    def redirect_page(self, query):
        """(status, page) for redirect.php: the member pages are not served here, so the page
        names the path asked for a live session, and refuses any other key."""
        with self.store.lock:
            m, _ = self.store.session((query.get("mbssn_key") or "").strip())
        if m is None:
            return 403, html_page("会員ページ", "セッションが有効ではありません。"
                                  "アプリでログインし直してください。")
        return 200, html_page("会員ページ", "要求されたページ: %s" % (query.get("path") or "/"),
                              "会員番号: %s" % m["mbc"],
                              "このページは、ローカルのサーバーが移動先の代わりに表示しています。")

    def bnid_page(self):
        """Stands in for the BNID sign-in: hands out a one-time code for linkbnid.php."""
        with self.store.lock:
            code = self.store.issue_bnid_code()
            self.store.save()
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>BNID</title></head>"
                "<body><p>BNID連携コード: %s</p><p><a href=\"?code=%s\">アプリに戻る</a></p>"
                "</body></html>" % (code, code)).encode("utf-8")


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, address, context, app):
        super().__init__(address, Handler)
        self.context = context
        self.app = app

    def finish_request(self, request, client_address):
        # The TLS handshake runs here, in the request's own thread.
        request.settimeout(30)
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            self.RequestHandlerClass(tls, client_address, self)
        finally:
            try:
                tls.close()
            except OSError:
                pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    parser.add_argument("--tls-dir", required=True, help="folder with cert.pem and key.pem")
    parser.add_argument("--state-dir", help="folder for state.json, control.json and mail/")
    parser.add_argument("--exit-on-stdin-eof", action="store_true",
                        help="stop when standard input closes")
    args = parser.parse_args()

    if args.state_dir:
        os.makedirs(args.state_dir, exist_ok=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(args.tls_dir, "cert.pem"),
                            os.path.join(args.tls_dir, "key.pem"))
    server = Server(("127.0.0.1", PORT), context, App(args.state_dir))

    if args.exit_on_stdin_eof:
        def wait_for_eof():
            while sys.stdin.buffer.read(4096):
                pass
            server.shutdown()
        threading.Thread(target=wait_for_eof, daemon=True).start()

    print("ready", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
