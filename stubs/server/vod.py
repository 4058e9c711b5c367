"""The video API of the local server (com.evtato.vod): https://localhost/v1/<path>.

playbackinfo, download/playlists and verify need the X-API-KEY header: an HS256 JWT
{iat, sub: device id} signed with "{ttl_c}-{stry_sq}-{sub}". Errors are {"error": [message,
"<HTTP status>"]} with that HTTP status, which the app reads from the second entry.

The player API of com.evtato.vod (its base URL is the caller's; here https://localhost/v1/):
init_plyr_<PID>.php opens a guest's player session on the episode its url's query names (ttl_c,
stry_sq); change_movie_<PID>.php (plyr_ssn_c, dir "next" or "prev") opens one on the neighbouring
episode; get_movie_<PID>.php (plyr_ssn_c, ttl_c, stry_sq) gives the stream, log and subtitle URLs;
jpn/script/get_subttl.php gives the subtitle lines (the title's name, the episode's name and its
description, one after another over the episode): by GET as XML for ttl_c, stry_sq and lang_c, by
POST as JSON for the player session's episode, lang_c and the seconds st to end. /gf/get_cntry_c.xml
(routed by server.py) gives the country code of the client's address."""

import base64
import datetime
import hashlib
import hmac
import ipaddress
import json
import re
import secrets
import time
import urllib.parse
import xml.etree.ElementTree as ET

from catalog import BASE_URL, image_url
import store as st

JWT_MAX_AGE = 3600
OFFLINE_SECONDS = 48 * 3600
SCENE_INTERVAL = 60
SUBTTL_LANG, SUBTTL_LABEL = "ja", "日本語"  # the catalogue's texts are Japanese
# bitrate in kbps, as the app reads it (DownloadData.createRenditionList: kbps -> bps)
RENDITIONS = [{"width": 1920, "height": 1080, "bitrate": 6000},
              {"width": 1280, "height": 720, "bitrate": 3000},
              {"width": 640, "height": 360, "bitrate": 800}]

ROUTES = [
    ("GET", re.compile(r"^playbackinfo/([^/]+)/([^/]+)/(\d+)/(\d+)$"), "playbackinfo"),
    ("POST", re.compile(r"^download/playlists/([^/]+)/(\d+)/(\d+)$"), "playlists"),
    ("GET", re.compile(r"^verify/([0-9a-f]+)$"), "verify"),
    ("GET", re.compile(r"^download/licenses/(\d+)/([^/]+)$"), "licence_list"),
    ("GET", re.compile(r"^download/licenses/(\d+)/([^/]+)/([^/]+)$"), "licence_get"),
    ("POST", re.compile(r"^download/licenses/(\d+)/([^/]+)/([^/]+)$"), "licence_post"),
    ("PATCH", re.compile(r"^download/licenses/(\d+)/([^/]+)/([^/]+)$"), "licence_patch"),
    ("POST", re.compile(r"^download/offline_activities/(\d+)/([^/]+)$"), "offline_activities"),
    ("GET", re.compile(r"^log/(plyr|view)$"), "log"),
    ("POST", re.compile(r"^log/(plyr|view)$"), "log"),
    ("POST", re.compile(r"^init_plyr_([^/]+)\.php$"), "init_plyr"),
    ("POST", re.compile(r"^change_movie_([^/]+)\.php$"), "change_movie"),
    ("POST", re.compile(r"^get_movie_([^/]+)\.php$"), "get_movie"),
    ("GET", re.compile(r"^jpn/script/get_subttl\.php$"), "subttl_xml"),
    ("POST", re.compile(r"^jpn/script/get_subttl\.php$"), "subttl"),
]


class VodError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def b64decode(text):
    return base64.b64decode(text + "=" * (-len(text) % 4), validate=True)


def parse_expire(text):
    for form in ("%Y-%m-%dT%H:%M:%S.%f%z", "%Y-%m-%dT%H:%M:%S%z"):
        try:
            return datetime.datetime.strptime(text, form)
        except (TypeError, ValueError):
            pass
    raise VodError(400, "expire_at is malformed")


class Vod:
    def __init__(self, store, catalog):
        self.store = store
        self.catalog = catalog

    def handle(self, method, path, params, headers, body):
        """(HTTP status, JSON value) for /v1/<path>, or None for an unknown path."""
        matched = False
        for verb, pattern, name in ROUTES:
            found = pattern.match(path)
            if found:
                matched = True
                if verb == method:
                    break
        else:
            return (405, {"error": ["Method Not Allowed", "405"]}) if matched else None
        try:
            with self.store.lock:
                try:
                    return getattr(self, name)(params, headers, body, *found.groups())
                finally:
                    if method != "GET" or name in ("playbackinfo", "log"):
                        self.store.save()
        except VodError as e:
            return e.status, {"error": [e.message, str(e.status)]}

    # --- helpers --------------------------------------------------------------------------

    def check_key(self, headers, ttl, sq):
        """Checks the X-API-KEY JWT of a playback request against the episode it names."""
        token = headers.get("X-API-KEY") or ""
        try:
            head, payload, sig = token.split(".")
            claims = json.loads(b64decode(payload))
            sub = str(claims["sub"])
            iat = int(claims["iat"])
            key = ("%s-%s-%s" % (ttl, sq, sub)).encode("utf-8")
            expected = hmac.new(key, ("%s.%s" % (head, payload)).encode("ascii"),
                                hashlib.sha256).digest()
            good = hmac.compare_digest(expected, b64decode(sig))
        except (ValueError, KeyError, TypeError):
            good = False
        if not good or abs(time.time() - iat) > JWT_MAX_AGE:
            raise VodError(401, "X-API-KEY is not valid")
        return sub

    def viewer(self, params, required):
        """The member of mbssn_key (None for a guest when not required)."""
        key = (params.get("mbssn_key") or "").strip()
        if not key and not required:
            return None
        m, _ = self.store.session(key)
        if m is None:
            raise VodError(401, "session is not valid")
        return m

    def owner(self, params, mb_c):
        m = self.viewer(params, True)
        if str(m["mbc"]) != mb_c:
            raise VodError(403, "member code does not match the session")
        return m

    def episode(self, ttl, sq):
        t = self.catalog.title(ttl)
        s = t and self.catalog.story(t, sq)
        if not s or not self.catalog.is_open(t, st.now()):
            raise VodError(404, "no such episode on show")
        return t, s

    def video(self, t, s):
        """Brightcove-style video JSON of an episode."""
        poster = image_url("story", t["ttlmmm_c"], s["strymmm_sq"])
        published = t["start_dt"].strftime("%Y-%m-%dT%H:%M:%S.000Z")
        return {
            "id": str(t["ttlmmm_c"] * 1000 + s["strymmm_sq"]),
            "account_id": "local",
            "reference_id": "ref-%d-%d" % (t["ttlmmm_c"], s["strymmm_sq"]),
            "name": "%s %s" % (t["name"], s["name"]),
            "description": s["description"],
            "long_description": s["description"],
            "duration": s["duration"] * 1000,
            "poster": poster,
            "thumbnail": poster,
            "poster_sources": [{"src": poster}],
            "thumbnail_sources": [{"src": poster}],
            "sources": [{
                "src": "%s/media/%d/%d/master.m3u8" % (BASE_URL, t["ttlmmm_c"], s["strymmm_sq"]),
                "type": "application/x-mpegURL",
                "ext_x_version": "4",
            }] + [{
                "src": "%s/media/%d/%d/%dp.mp4" % (BASE_URL, t["ttlmmm_c"], s["strymmm_sq"], r["height"]),
                "type": "video/mp4",
                "avg_bitrate": r["bitrate"] * 1000,
                "width": r["width"],
                "height": r["height"],
            } for r in RENDITIONS],
            "text_tracks": [{
                "src": "%s/media/%d/%d/ja.vtt" % (BASE_URL, t["ttlmmm_c"], s["strymmm_sq"]),
                "srclang": SUBTTL_LANG, "kind": "subtitles", "label": SUBTTL_LABEL,
                "mime_type": "text/vtt",
            }],
            "cue_points": [],
            "tags": [],
            "custom_fields": {"ttl_c": str(t["ttlmmm_c"]), "stry_sq": str(s["strymmm_sq"])},
            "link": None,
            "economics": "AD_SUPPORTED",
            "offline_enabled": True,
            "created_at": published,
            "updated_at": published,
            "published_at": published,
        }

    def session_info(self, m, t, s, mode, device):
        """The "bch" part: player session, logging, scenes, neighbours and offline terms."""
        ttl, sq = t["ttlmmm_c"], s["strymmm_sq"]
        plyr = self.store.open_player(m, ttl, sq, None, mode, device)
        prev, nxt = self.catalog.neighbours(t, sq)
        token = secrets.token_hex(16)
        self.store.player(plyr)["pas_token"] = token
        return {
            "logplyr_url": "%s/v1/log/plyr?v=%s" % (BASE_URL, plyr),
            "sscn": {"sqnscn_interval": SCENE_INTERVAL,
                     "sqnscns": [image_url("scene", ttl, sq, i)
                                 for i in range(s["duration"] // SCENE_INTERVAL)]},
            "plyr_ssn": plyr,
            "lastvp_sec": self.store.last_position(m, ttl, sq),
            "vlog_info": {"url": "%s/v1/log/view" % BASE_URL, "v": plyr, "interval": 30,
                          "error_count": 3, "error_stop": False},
            "has_prev_story": prev,
            "has_next_story": nxt,
            "duration_of_offline_viewing": OFFLINE_SECONDS,
            "pas_token": token,
            "rendition": RENDITIONS,
            "playback_token": token,
        }

    # --- playback -------------------------------------------------------------------------

    def playbackinfo(self, params, headers, body, mode, device, ttl, sq):
        self.check_key(headers, ttl, sq)
        download = mode == "DL"
        m = self.viewer(params, download)
        t, s = self.episode(ttl, sq)
        if not self.store.may_watch(m, t, s):
            raise VodError(403, "this episode is for paid members")
        if m is not None and not download:
            self.store.record_view(m, t["ttlmmm_c"], s["strymmm_sq"])
        if not download:
            self.store.count_play(t["ttlmmm_c"])
        return 200, {"bc": self.video(t, s), "bch": self.session_info(m, t, s, mode, device)}

    def playlists(self, params, headers, body, device, ttl, sq):
        self.check_key(headers, ttl, sq)
        m = self.viewer(params, True)
        if int(sq) == 0:
            # Story 0: the whole title (the app's whole-title download asks so).
            t = self.catalog.title(ttl)
            if not t or not self.catalog.is_open(t, st.now()):
                raise VodError(404, "no such title on show")
            start = 0
        else:
            t, first = self.episode(ttl, sq)
            start = first["strymmm_sq"]
        bchs = []
        for n in sorted(t["stories"]):
            s = t["stories"][n]
            if n >= start and self.store.may_watch(m, t, s):
                info = self.session_info(m, t, s, "DL", device)
                info.update({"bc": self.video(t, s), "bc_ref_id": self.video(t, s)["reference_id"], "ttl_c": t["ttlmmm_c"],
                             "stry_sq": n, "next_api_key": "", "prev_api_key": "",
                             "viewlimit_t": t["end_dt"].strftime("%Y-%m-%d %H:%M:%S")})
                bchs.append(info)
        if not bchs:
            raise VodError(403, "no episode of this title may be downloaded")
        return 200, {"playlist_id": "pl-%d" % t["ttlmmm_c"],
                     "playlist_pas_token": secrets.token_hex(16), "bchs": bchs}

    def verify(self, params, headers, body, plyr):
        p = self.store.player(plyr)
        if p is None:
            raise VodError(404, "no such player session")
        self.check_key(headers, p["ttl_c"], p["stry_sq"])
        m = self.viewer(params, False)
        if p["mbc"] and (m is None or m["mbc"] != p["mbc"]):
            raise VodError(403, "player session belongs to another member")
        return 200, {"ttl_c": p["ttl_c"], "stry_sq": p["stry_sq"], "pv_c": p["pv_c"]}

    # --- download licences ----------------------------------------------------------------

    def licence_view(self, rec):
        expired = parse_expire(rec["expire_at"]) < datetime.datetime.now(datetime.timezone.utc)
        return {"dlid": rec["dlid"], "status": "expired" if expired else "downloaded",
                "ttl_c": rec["ttl_c"], "stry_sq": rec["stry_sq"], "expire_at": rec["expire_at"]}

    def licence_list(self, params, headers, body, mb_c, device):
        self.owner(params, mb_c)
        prefix = "%s/%s/" % (mb_c, device)
        return 200, [self.licence_view(r) for k, r in sorted(self.store.data["licences"].items())
                     if k.startswith(prefix)]

    def licence_get(self, params, headers, body, mb_c, device, dlid):
        self.owner(params, mb_c)
        rec = self.store.data["licences"].get("%s/%s/%s" % (mb_c, device, dlid))
        if rec is None:
            raise VodError(404, "no such licence")
        return 200, self.licence_view(rec)

    def licence_body(self, body):
        try:
            req = json.loads(body or b"{}")
            return int(req["ttl_c"]), int(req["stry_sq"]), str(req["expire_at"])
        except (ValueError, KeyError, TypeError):
            raise VodError(400, "body must hold ttl_c, stry_sq and expire_at")

    def licence_post(self, params, headers, body, mb_c, device, dlid):
        m = self.owner(params, mb_c)
        ttl, sq, expire_at = self.licence_body(body)
        parse_expire(expire_at)
        t, s = self.episode(ttl, sq)
        if not self.store.may_watch(m, t, s):
            raise VodError(403, "this episode is for paid members")
        self.store.data["licences"]["%s/%s/%s" % (mb_c, device, dlid)] = {
            "dlid": dlid, "ttl_c": ttl, "stry_sq": sq, "expire_at": expire_at,
            "created": st.fmt(st.now())}
        return 201, {}

    def licence_patch(self, params, headers, body, mb_c, device, dlid):
        m = self.owner(params, mb_c)
        rec = self.store.data["licences"].get("%s/%s/%s" % (mb_c, device, dlid))
        if rec is None:
            raise VodError(404, "no such licence")
        ttl, sq, expire_at = self.licence_body(body)
        parse_expire(expire_at)
        if (ttl, sq) != (rec["ttl_c"], rec["stry_sq"]):
            raise VodError(400, "licence is for another episode")
        t, s = self.episode(ttl, sq)
        if not self.store.may_watch(m, t, s):
            raise VodError(403, "this episode is for paid members")
        rec["expire_at"] = expire_at
        return 200, self.licence_view(rec)

    # --- logs -----------------------------------------------------------------------------

    def progress(self, plyr, position, mbc=None):
        """Moves the member's history to a logged position of a player session."""
        p = self.store.player(plyr)
        if p is None or not p["mbc"] or p["pv_c"] or (mbc is not None and p["mbc"] != mbc):
            return p
        m = self.store.member(p["mbc"])
        if m is not None and position is not None:
            self.store.record_view(m, p["ttl_c"], p["stry_sq"], position)
        return p

    def offline_activities(self, params, headers, body, mb_c, device):
        m = self.owner(params, mb_c)
        try:
            req = json.loads(body or b"{}")
            plays = list(req.get("playCounts") or [])
            views = list(req.get("viewDurations") or [])
        except (ValueError, TypeError, AttributeError):
            raise VodError(400, "body must be the offline activity JSON")
        for play in plays:
            p = self.store.player(str(play.get("player_ssn") or ""))
            if p is not None and p["mbc"] == m["mbc"]:
                self.store.count_play(p["ttl_c"])
        for view in views:
            position = view.get("lstvw_sec")
            self.progress(str(view.get("v") or ""), int(position) if position is not None else None,
                          m["mbc"])
        self.store.data["activities"].append({"mbc": m["mbc"], "device": device,
                                              "received": st.fmt(st.now()),
                                              "playCounts": plays, "viewDurations": views})
        return 201, {}

    def log(self, params, headers, body, kind):
        """Player logs (plyr: mvelps_sec) and viewing logs (view: pos) of a player session."""
        value = params.get("mvelps_sec" if kind == "plyr" else "pos") or params.get("lstvw_sec")
        try:
            position = int(float(value)) if value not in (None, "") else None
        except ValueError:
            raise VodError(400, "position is not a number")
        if self.progress(params.get("v") or "", position) is None:
            raise VodError(404, "no such player session")
        return 200, {}

    # --- player API -----------------------------------------------------------------------

    def plyr(self, params):
        p = self.store.player(params.get("plyr_ssn_c"))
        if p is None:
            raise VodError(404, "no such player session")
        return p

    def movie(self, t, s, pid):
        """A guest's new player session on the episode, as init_plyr and change_movie answer."""
        if not self.store.may_watch(None, t, s):
            raise VodError(403, "this episode is for paid members")
        ttl, sq = t["ttlmmm_c"], s["strymmm_sq"]
        prev, nxt = self.catalog.neighbours(t, sq)
        return 200, {"body": {
            "plyr_ssn": self.store.open_player(None, ttl, sq, None, "plyr", pid),
            "movie": {"ttl": "%s %s" % (t["name"], s["name"]), "ttlmmm_c": str(ttl),
                      "strymmm_sq": str(sq), "show_prev_stry": str(int(prev)),
                      "show_next_stry": str(int(nxt)), "sttimg_url": image_url("story", ttl, sq),
                      "copyright_txt": t["copyright"],
                      "subttls": {"1": {"code": SUBTTL_LANG, "lang": SUBTTL_LABEL}}}}}

    def init_plyr(self, params, headers, body, pid):
        query = dict(urllib.parse.parse_qsl(urllib.parse.urlsplit(params.get("url") or "").query))
        return self.movie(*self.episode(query.get("ttl_c"), query.get("stry_sq")), pid)

    def change_movie(self, params, headers, body, pid):
        p = self.plyr(params)
        order = sorted(self.catalog.title(p["ttl_c"])["stories"])
        step = {"next": 1, "prev": -1}.get(params.get("dir"))
        i = order.index(p["stry_sq"]) + (step or 0)
        if not step or not 0 <= i < len(order):
            raise VodError(404, "no episode in that direction")
        return self.movie(*self.episode(p["ttl_c"], order[i]), pid)

    def get_movie(self, params, headers, body, pid):
        self.plyr(params)
        t, s = self.episode(params.get("ttl_c"), params.get("stry_sq"))
        ttl, sq = t["ttlmmm_c"], s["strymmm_sq"]
        return 200, {"body": {
            "hlsreq_url": self.video(t, s)["sources"][0]["src"],
            "logplyr_url": "%s/v1/log/plyr?v=%s" % (BASE_URL, params["plyr_ssn_c"]),
            "vlog_url": "%s/v1/log/view" % BASE_URL,
            "sqnscn_interval": SCENE_INTERVAL,
            "sqnscns": {str(i): {"sqnscn_url": image_url("scene", ttl, sq, i)}
                        for i in range(s["duration"] // SCENE_INTERVAL)},
            "subttls": {"1": {"code": SUBTTL_LANG, "lang": SUBTTL_LABEL, "order": "1",
                              "subttl_url": "%s/v1/jpn/script/get_subttl.php?ttl_c=%d&stry_sq=%d"
                                            "&lang_c=%s" % (BASE_URL, ttl, sq, SUBTTL_LANG)}}}}

    def textlines(self, t, s, params):
        """(start, end, text) of the episode's subtitle lines between st and end seconds."""
        if params.get("lang_c") != SUBTTL_LANG:
            raise VodError(404, "no subtitles in this language")
        texts = [t["name"], s["name"], s["description"]]
        span = s["duration"] // len(texts)
        try:
            st, end = int(params.get("st") or 0), int(params.get("end") or s["duration"])
        except ValueError:
            raise VodError(400, "st and end are seconds")
        return [(i * span, (i + 1) * span, text) for i, text in enumerate(texts)
                if i * span < end and (i + 1) * span > st]

    def subttl_xml(self, params, headers, body):
        t, s = self.episode(params.get("ttl_c"), params.get("stry_sq"))
        root = ET.Element("subttl")
        lang = ET.SubElement(root, "language", type=SUBTTL_LANG)
        for start, end, text in self.textlines(t, s, params):
            ET.SubElement(lang, "textline", start=str(start), end=str(end)).text = text
        return 200, ET.tostring(root, encoding="unicode")

    def subttl(self, params, headers, body):
        p = self.plyr(params)
        lines = self.textlines(*self.episode(p["ttl_c"], p["stry_sq"]), params)
        return 200, {"body": {"lang_c": SUBTTL_LANG, "textlines": [
            {"start": start, "end": end, "textline": text} for start, end, text in lines]}}

    def country(self, address):
        """(HTTP status, XML) of the country code of a client address, by the catalogue."""
        ip = ipaddress.ip_address(address)
        for n in self.catalog.countries:
            if ip in ipaddress.ip_network(n["network"]):
                return 200, "<cntry><country_code>%s</country_code></cntry>" % n["country_c"]
        return 404, "<cntry/>"
