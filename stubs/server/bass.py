"""The membership and catalogue ("BASS") API of the local server: https://localhost/1.0.0/<path>.

Every request carries auth_code ("user,expiry,rand8,sha1(user,expiry,rand8,secret)") and
devicetype, as a query (GET) or as form fields (POST). Answers are
{"head": {"status_code": "0" | "BAE...", "errobj": {"message": ...}}, "data": {...}}, always with
HTTP 200, as the app's HttpController turns any other HTTP status into an exception."""

import hashlib
import hmac
import os
import re
import secrets
import sys
import time

from catalog import BASE_URL, fmt, image_url
import store as st

AUTH_MAX_AHEAD = 3600
MAIL_RE = re.compile(r"^[^@\s,]+@[^@\s,]+\.[^@\s,]+$")
COMMENT_MAX = 1000
COMMENT_ACTIVE = 2
COMMENT_VISIBLE_ONLY = 1


class BassError(Exception):
    def __init__(self, code, message, data=None):
        super().__init__(message)
        self.code = code
        self.message = message
        self.data = data


def ok(data=None, **top):
    answer = {"head": {"status_code": "0"}}
    if data is not None:
        answer["data"] = data
    answer.update(top)
    return answer


def text(params, name):
    return (params.get(name) or "").strip()


def number(params, name, required=True, default=0):
    value = text(params, name)
    if not value:
        if required:
            raise BassError("BAE0003", "%s is required" % name)
        return default
    try:
        return int(value)
    except ValueError:
        raise BassError("BAE0003", "%s is not a number" % name)


def page(items, limit):
    """Applies limit "count" or "start,count"; an empty limit keeps every item."""
    limit = (limit or "").strip()
    if not limit:
        return items
    try:
        nums = [int(p) for p in limit.split(",")]
    except ValueError:
        raise BassError("BAE0003", "limit is malformed")
    if len(nums) == 1:
        nums = [0] + nums
    if len(nums) != 2 or nums[0] < 0 or nums[1] < 0:
        raise BassError("BAE0003", "limit is malformed")
    return items[nums[0]:nums[0] + nums[1]]


class Stats:
    """Play and favourite counts: the catalogue's figures plus what members did here."""

    def __init__(self, store):
        self.store = store

    def play_count(self, t):
        return t["play_count"] + self.store.play_total(t["ttlmmm_c"])

    def favorite_count(self, t):
        return t["favorite_count"] + self.store.favorite_total(t["ttlmmm_c"])


class Bass:
    def __init__(self, store, catalog, user_code, secret_key, state_dir=None):
        self.store = store
        self.catalog = catalog
        self.user_code = user_code
        self.secret_key = secret_key
        self.state_dir = state_dir
        self.stats = Stats(store)
        # path -> (handler, changes state)
        self.routes = {
            "nop": (self.nop, False),
            "login": (self.login, True),
            "logout": (self.logout, True),
            "check": (self.check, True),
            "myinfo": (self.myinfo, False),
            "existsmailaddress": (self.existsmailaddress, False),
            "registmember": (self.registmember, True),
            "linkbnid.php": (self.linkbnid, True),
            "google/restore.php": (self.restore, True),
            "google/mbc_by_receipt.php": (self.mbc_by_receipt, False),
            "google/purchase.php": (self.purchase, False),
            "pom_regist2": (self.pom_regist, False),
            "top": (self.top, False),
            "tvtop": (self.tvtop, False),
            "freetop": (self.freetop, False),
            "new": (self.new, False),
            "closing": (self.closing, False),
            "future": (self.future, False),
            "ranking": (self.ranking, False),
            "genrelist": (self.genrelist, False),
            "genre": (self.genre, False),
            "charlist": (self.charlist, False),
            "char": (self.char, False),
            "search2": (self.search, False),
            "suggest": (self.suggest, False),
            "information": (self.information, False),
            "title2": (self.title, False),
            "title_single": (self.title_single, False),
            "pv": (self.pv, False),
            "check_pom": (self.check_pom, False),
            "order/validprod": (self.validprod, False),
            "order/validprodstry": (self.validprodstry, False),
            "player": (self.player, True),
            "favorite": (self.favorite, False),
            "favorite_set": (self.favorite_set, True),
            "titlecomment": (self.titlecomment, False),
            "check_comment": (self.check_comment, False),
            "create_comment": (self.create_comment, True),
            "delete_comment": (self.delete_comment, True),
            "mycomment": (self.mycomment, False),
            "history": (self.history, False),
            "delete_history": (self.delete_history, True),
            "est": (self.est, False),
            "get_notification": (self.get_notification, False),
            "set_notification": (self.set_notification, True),
        }

    def handle(self, path, params):
        """The JSON answer for /1.0.0/<path>, or None for an unknown path."""
        route = self.routes.get(path)
        if route is None:
            return None
        handler, changes = route
        try:
            self.check_auth(params)
            with self.store.lock:
                try:
                    return handler(params, st.now())
                finally:
                    if changes:
                        self.store.save()
        except BassError as e:
            answer = {"head": {"status_code": e.code, "errobj": {"message": e.message}}}
            if e.data is not None:
                answer["data"] = e.data
            return answer

    def check_auth(self, params):
        parts = text(params, "auth_code").split(",")
        if len(parts) != 4 or parts[0] != self.user_code:
            raise BassError("BAE0001", "auth_code is not valid")
        user, expiry, rand, digest = parts
        signed = "%s,%s,%s,%s" % (user, expiry, rand, self.secret_key)
        expected = hashlib.sha1(signed.encode("utf-8")).hexdigest()
        if not hmac.compare_digest(expected, digest.lower()) or not expiry.isdigit():
            raise BassError("BAE0001", "auth_code is not valid")
        now = time.time()
        if int(expiry) < now:
            raise BassError("BAE0002", "auth_code has expired")
        if int(expiry) > now + AUTH_MAX_AHEAD:
            raise BassError("BAE0001", "auth_code is not valid")
        if not text(params, "devicetype"):
            raise BassError("BAE0003", "devicetype is required")

    # --- helpers --------------------------------------------------------------------------

    def member(self, params):
        """The member of mbssn_key; BAE1001 when it is not a live session."""
        m, _ = self.store.session(text(params, "mbssn_key"))
        if m is None:
            raise BassError("BAE1001", "session is not valid")
        return m

    def guest_or_member(self, params):
        """The member of mbssn_key, or None for no key or a key that is no longer live."""
        m, _ = self.store.session(text(params, "mbssn_key"))
        return m

    def title_of(self, params, name="ttlmmm_c"):
        t = self.catalog.title(number(params, name))
        if t is None:
            raise BassError("BAE0004", "no such title")
        return t

    def summary(self, t, now):
        return self.catalog.summary(t, now, self.stats)

    def listing(self, titles, now, params, extra=None):
        items = [self.summary(t, now) for t in titles]
        if extra:
            for i, item in enumerate(items):
                item.update(extra(i, titles[i]))
        return {"total": len(items), "list": page(items, params.get("limit"))}

    def member_data(self, m, key, expires):
        """Member fields of the login, registration and session answers (strings)."""
        return {
            "accesstoken": secrets.token_hex(16),
            "refreshtoken": secrets.token_hex(16),
            "personid": m["person_id"],
            "mbssn_key": key,
            "mbc": str(m["mbc"]),
            "mb_c": str(m["mbc"]),
            "pomtc": str(m["pomtc"]),
            "statusc": str(m["statusc"]),
            "expiret": expires,
            "nickname": m["nickname"],
            "lv": str(m["lv"]),
            "mbblngtc": str(m["mbblngtc"]),
        }

    def mail_of(self, params):
        mail = text(params, "u").lower()
        if len(mail) > 254 or not MAIL_RE.match(mail):
            raise BassError("BAE0003", "u is not a mail address")
        return mail

    # --- members --------------------------------------------------------------------------

    def nop(self, params, now):
        return ok()

    def login(self, params, now):
        m = self.store.member_by_mail(text(params, "u"))
        if m is None or not self.store.password_ok(m, params.get("p") or ""):
            raise BassError("BAE1002", "member id or password is wrong")
        key = self.store.open_session(m)
        return ok(self.member_data(m, key, self.store.session(key)[1]["expires"]))

    def logout(self, params, now):
        self.member(params)
        self.store.close_session(text(params, "mbssn_key"))
        return ok()

    def check(self, params, now):
        m = self.member(params)
        key = text(params, "mbssn_key")
        token = text(params, "devicetoken")
        if token:
            m["notification"]["devicetoken"] = token
        data = {
            "mbssn_key": key,
            "mb_c": str(m["mbc"]),
            "person_id": m["person_id"],
            "expiret": self.store.session(key)[1]["expires"],
            "nickname": m["nickname"],
            "pomtc": m["pomtc"],
            "statusc": m["statusc"],
            "lv": m["lv"],
            "mbblngtc": m["mbblngtc"],
        }
        if m["pomtc"] != 1:
            # The session is good but the member has no paid membership.
            raise BassError("BAE1008", "member has no paid membership", data)
        return ok(data)

    def myinfo(self, params, now):
        m = self.member(params)
        return ok({"nickname": m["nickname"], "settle_corp_c": m["settle_corp_c"],
                   "email": m["mail"]})

    def existsmailaddress(self, params, now):
        mail = self.mail_of(params)
        return ok({"exist": 1 if self.store.member_by_mail(mail) else 0})

    def registmember(self, params, now):
        mail = self.mail_of(params)
        if self.store.member_by_mail(mail):
            raise BassError("BAE1003", "mail address is already registered")
        password = params.get("p") or ""
        if not password:
            password = secrets.token_urlsafe(8)
            self.send_registration_mail(mail, password)
        m = self.store.create_member(mail, password)
        key = self.store.open_session(m)
        return ok(self.member_data(m, key, self.store.session(key)[1]["expires"]))

    def send_registration_mail(self, mail, password):
        """There is no mail here: the initial password goes to STATE_DIR/mail/<address>.txt and
        to the log."""
        body = "To: %s\nSubject: 会員登録のお知らせ\n\n初期パスワード: %s\n" % (mail, password)
        if self.state_dir:
            folder = os.path.join(self.state_dir, "mail")
            os.makedirs(folder, exist_ok=True)
            with open(os.path.join(folder, mail + ".txt"), "w", encoding="utf-8") as f:
                f.write(body)
        print("registmember: initial password of %s: %s" % (mail, password), file=sys.stderr)

    def linkbnid(self, params, now):
        m = self.member(params)
        person = self.store.take_bnid_code(text(params, "code"))
        if person is None:
            raise BassError("BAE4001", "BNID code is not valid")
        m["person_id"] = person
        key = text(params, "mbssn_key")
        return ok({
            "mbssn_key": key,
            "personid": person,
            "mb_c": m["mbc"],
            "pomtc": m["pomtc"],
            "statusc": m["statusc"],
            "exoiret": self.store.session(key)[1]["expires"],
            "nickname": m["nickname"],
            "lv": m["lv"],
            "mbblngtc": m["mbblngtc"],
        })

    # --- store receipts: there is no billing store here, so no receipt is ever valid -------

    def restore(self, params, now):
        """A receipt is never valid here (BAE2004: not registered); a known member code alone
        gets a new session with the member's own values."""
        if text(params, "receipt"):
            raise BassError("BAE2004", "no purchase to restore")
        m = self.store.member(number(params, "mbc", required=False))
        if m is None:
            raise BassError("BAE1009", "no such member")
        key = self.store.open_session(m)
        expires = self.store.session(key)[1]["expires"]
        return ok(dict(self.member_data(m, key, expires), exoiret=expires))

    def mbc_by_receipt(self, params, now):
        return ok({"mbc": 0})

    def purchase(self, params, now):
        raise BassError("BAE2001", "receipt could not be verified")

    def pom_regist(self, params, now):
        self.member(params)
        raise BassError("BAE2001", "receipt could not be verified")

    # --- catalogue ------------------------------------------------------------------------

    def top(self, params, now):
        m = self.guest_or_member(params)
        cat = self.catalog

        def shown(t):
            return t is not None and t["end_dt"] >= now

        mainvisual = []
        for e in cat.top["mainvisual"]:
            t = cat.title(e["ttlmmm_c"])
            if shown(t):
                mainvisual.append({"ttlmmm_c": t["ttlmmm_c"], "name": t["name"],
                                   "contentstype": t["contentstype"], "comment": e["comment"],
                                   "image": image_url("mainvisual", t["ttlmmm_c"])})
        banner = [{"ttlmmm_c": e["ttlmmm_c"], "url": e["url"],
                   "image": image_url("banner", e["ttlmmm_c"])}
                  for e in cat.top["banner"] if shown(cat.title(e["ttlmmm_c"]))]
        recommend = []
        for row in cat.top["rows"]:
            items = []
            for e in row["list"]:
                t = cat.title(e["ttlmmm_c"])
                if t is not None and cat.is_open(t, now):
                    items.append({"ttlmmm_c": t["ttlmmm_c"], "name": t["name"],
                                  "contentstype": t["contentstype"], "comment": e["comment"],
                                  "image": image_url("title", t["ttlmmm_c"]),
                                  "play_count": self.stats.play_count(t)})
            recommend.append({"name": row["name"], "list": items})
        new = [{"ttlmmm_c": t["ttlmmm_c"], "name": t["name"], "contentstype": t["contentstype"],
                "image": image_url("title", t["ttlmmm_c"]), "play_count": self.stats.play_count(t)}
               for t in cat.new_titles(now)]
        data = {"mainvisual": mainvisual, "banner": banner, "recommend": recommend, "new": new}
        if m is not None:
            data["history"] = self.history_items(m, now)[:10]
        return ok(data)

    def tvtop(self, params, now):
        return ok({"day": self.catalog.tv_schedule(now)})

    def freetop(self, params, now):
        items = []
        for t, s in self.catalog.free_stories(now):
            item = self.summary(t, now)
            item.update({"strymmm_sq": s["strymmm_sq"], "stryname": s["name"], "pv_c": 0,
                         "image": image_url("story", t["ttlmmm_c"], s["strymmm_sq"])})
            items.append(item)
        return ok({"total": len(items), "list": page(items, params.get("limit"))})

    def new(self, params, now):
        return ok(self.listing(self.catalog.new_titles(now), now, params))

    def closing(self, params, now):
        return ok(self.listing(self.catalog.closing_titles(now), now, params))

    def future(self, params, now):
        return ok(self.listing(self.catalog.future_titles(now), now, params))

    def ranking(self, params, now):
        return ok(self.listing(self.catalog.ranking(now, self.stats), now, params,
                               lambda i, t: {"sq": i + 1}))

    def genrelist(self, params, now):
        return ok({"list": [{"genre_c": g, "name": v["name"],
                             "total": self.catalog.genre_count(g, now)}
                            for g, v in sorted(self.catalog.genres.items())]})

    def genre(self, params, now):
        genre_c = number(params, "genre_c")
        if genre_c not in self.catalog.genres:
            raise BassError("BAE0004", "no such genre")
        return ok(self.listing(self.catalog.genre_titles(genre_c, now), now, params))

    def charlist(self, params, now):
        return ok({"total": len(self.catalog.open_titles(now)),
                   "char1": self.catalog.char_index(now)})

    def char(self, params, now):
        r, c = number(params, "r"), number(params, "c")
        rows = self.catalog.char_index(now)
        if not 0 <= r < len(rows) or not 0 <= c < len(rows[r]["char2"]):
            raise BassError("BAE0003", "r or c is out of range")
        return ok(self.listing(self.catalog.char_titles(r, c, now), now, params))

    def search_items(self, titles, now):
        return [{"ttlmmm_c": t["ttlmmm_c"], "name": t["name"],
                 "image": image_url("title", t["ttlmmm_c"]),
                 "new": self.catalog.new_flag(t, now),
                 "closing": self.catalog.closing_flag(t, now)} for t in titles]

    def search(self, params, now):
        items = self.search_items(self.catalog.search(text(params, "q"), now), now)
        return ok({"total": len(items), "list": page(items, params.get("limit"))})

    def suggest(self, params, now):
        items = self.search_items(self.catalog.suggest(text(params, "q"), now), now)
        return ok({"total": len(items), "list": items})

    def information(self, params, now):
        return ok({"notice": self.catalog.notices(now)})

    def title(self, params, now):
        t = self.title_of(params)
        m = self.guest_or_member(params)
        cat = self.catalog
        data = self.summary(t, now)
        data.update({
            "key": {"name": t["name"], "description": t["description"],
                    "image": image_url("keyvisual", "%dh" % t["ttlmmm_c"])},
            "information": {"year_and_type": t["year_and_type"], "copyright": t["copyright"],
                            "play_count": self.stats.play_count(t),
                            "favorite_count": self.stats.favorite_count(t)},
            "highlight": {"description": t["highlight"]},
            "staff": t["staff"],
            "cast": t["cast"],
            "chara": [dict(c, image=image_url("chara", t["ttlmmm_c"], i + 1))
                      for i, c in enumerate(t["chara"])],
            "pv": [cat.pv_item(t, t["pvs"][p]) for p in sorted(t["pvs"])],
            "genre": [{"genre_c": g, "name": cat.genres[g]["name"],
                       "count": cat.genre_count(g, now)} for g in t["genres"]],
            "story": [cat.story_item(t, t["stories"][sq]) for sq in sorted(t["stories"])],
            "all_stories_free": cat.all_free(t),
            "favorite": int(m is not None and
                            any(f["ttlmmm_c"] == t["ttlmmm_c"] for f in m["favorites"])),
        })
        return ok(data)

    def story_of(self, t, params, name="strymmm_sq"):
        s = self.catalog.story(t, number(params, name))
        if s is None:
            raise BassError("BAE0004", "no such episode")
        return s

    def title_single(self, params, now):
        t = self.title_of(params)
        s = self.story_of(t, params)
        data = self.summary(t, now)
        data["copyright"] = t["copyright"]
        data["story"] = self.catalog.story_item(t, s)
        return ok(data)

    def pv(self, params, now):
        t = self.title_of(params)
        p = self.catalog.pv(t, number(params, "pv_c"))
        if p is None:
            raise BassError("BAE0004", "no such PV")
        related = [(t, q) for q in sorted(t["pvs"]) if q != p["pv_c"]]
        for o in sorted(self.catalog.titles.values(), key=lambda o: o["ttlmmm_c"]):
            if o is not t and set(o["genres"]) & set(t["genres"]) and o["end_dt"] >= now:
                related.extend((o, q) for q in sorted(o["pvs"]))
        return ok({
            "name": p["name"],
            "new": self.catalog.new_flag(t, now),
            "closing": self.catalog.closing_flag(t, now),
            "start_date": fmt(t["start_dt"]),
            "end_date": fmt(t["end_dt"]),
            "information": {"play_count": self.stats.play_count(t), "copyright": t["copyright"]},
            "playerimage": image_url("pv", t["ttlmmm_c"], p["pv_c"]),
            "relation": [{"ttlmmm_c": o["ttlmmm_c"], "name": "%s %s" % (o["name"], o["pvs"][q]["name"]),
                          "image": image_url("pv", o["ttlmmm_c"], q),
                          "play_count": self.stats.play_count(o),
                          "contentstype": o["contentstype"], "strymmm_sq": 0, "pv_c": q}
                         for o, q in related],
        })

    # --- viewing rights -------------------------------------------------------------------

    def check_pom(self, params, now):
        t = self.title_of(params)
        m = self.guest_or_member(params)
        data = {"contentstype": t["contentstype"]}
        if not any(self.store.may_watch(m, t, s) for s in t["stories"].values()):
            raise BassError("BAE1008", "title needs a paid membership", data)
        return ok(data)

    def validprod(self, params, now):
        m = self.member(params)
        codes = []
        for e in m["est"]:
            if e["ttlmmm_c"] not in codes and self.catalog.title(e["ttlmmm_c"]):
                codes.append(e["ttlmmm_c"])
        news = [{"ttlmmm_c": c, "name": self.catalog.title(c)["name"],
                 "image": image_url("title", c), "browser_only": 0} for c in codes]
        return ok({"total": len(news), "news": news})

    def validprodstry(self, params, now):
        m = self.member(params)
        t = self.title_of(params)
        stories = [t["stories"][sq] for sq in sorted(t["stories"])
                   if self.store.may_watch(m, t, t["stories"][sq])]
        return ok({
            "ttlmmm_c": t["ttlmmm_c"],
            "name": t["name"],
            "image": image_url("title", t["ttlmmm_c"]),
            "copyright": t["copyright"],
            "story": [{"strymmm_sq": s["strymmm_sq"], "name": s["name"],
                       "image": image_url("story", t["ttlmmm_c"], s["strymmm_sq"]),
                       "description": s["description"], "dlvr_h": fmt(t["start_dt"]),
                       "vwsttlmt_t": fmt(t["start_dt"]), "vwend_t": fmt(t["end_dt"]),
                       "duration": self.catalog.story_item(t, s)["duration"],
                       "contentstype": t["contentstype"]} for s in stories],
        })

    def player(self, params, now):
        t = self.title_of(params)
        m = self.guest_or_member(params)
        pv_c = number(params, "pv_c", required=False)
        if not pv_c and not self.catalog.is_open(t, now):
            raise BassError("BAE0004", "title is not on show")
        if pv_c:
            p = self.catalog.pv(t, pv_c)
            if p is None:
                raise BassError("BAE0004", "no such PV")
            sq, name, duration = 0, p["name"], p["duration"]
            video_id = "%d9%02d" % (t["ttlmmm_c"], pv_c)
            poster = image_url("pv", t["ttlmmm_c"], pv_c)
            src = "%s/media/%d/pv/%d.mp4" % (BASE_URL, t["ttlmmm_c"], pv_c)
        else:
            s = self.story_of(t, params)
            if not self.store.may_watch(m, t, s):
                raise BassError("BAE1008", "episode needs a paid membership")
            sq, name, duration = s["strymmm_sq"], s["name"], s["duration"]
            video_id = str(t["ttlmmm_c"] * 1000 + sq)
            poster = image_url("story", t["ttlmmm_c"], sq)
            src = ""
        key = self.store.open_player(m, t["ttlmmm_c"], sq, pv_c or None, "player",
                                     text(params, "devicetype"))
        return ok({"player_param": {
            "ttlmmm_c": str(t["ttlmmm_c"]),
            "strymmm_sq": str(sq),
            "pv_c": str(pv_c),
            "plyr_ssn": key,
            "video_id": video_id,
            "name": name,
            "duration": str(duration),
            "poster": poster,
            "src": src,
            "cast": text(params, "cast"),
        }})

    # --- favourites -----------------------------------------------------------------------

    def favorite(self, params, now):
        m = self.member(params)
        only = number(params, "ttlmmm_c", required=False)
        titles = []
        for f in sorted(m["favorites"], key=lambda f: f["date"], reverse=True):
            t = self.catalog.title(f["ttlmmm_c"])
            if t is not None and (not only or only == t["ttlmmm_c"]):
                titles.append(t)
        return ok(self.listing(titles, now, params))

    def favorite_set(self, params, now):
        m = self.member(params)
        t = self.title_of(params)
        flag = text(params, "flag")
        m["favorites"] = [f for f in m["favorites"] if f["ttlmmm_c"] != t["ttlmmm_c"]]
        if flag == "1":
            m["favorites"].append({"ttlmmm_c": t["ttlmmm_c"], "date": fmt(now)})
        elif flag != "0":
            raise BassError("BAE0003", "flag must be 0 or 1")
        return ok()

    # --- reviews --------------------------------------------------------------------------

    def titlecomment(self, params, now):
        t = self.title_of(params)
        items = [{"mbttlrev_c": r["mbttlrev_c"], "comment_name": r["comment_name"],
                  "comment_body": r["comment_body"], "point": r["point"],
                  "spoiler": r["spoiler"], "date": r["date"]}
                 for r in self.store.reviews_of_title(t["ttlmmm_c"])]
        return ok({"total": len(items), "list": items})

    def own_review(self, m, t):
        for r in self.store.reviews_of_member(m):
            if r["ttlmmm_c"] == t["ttlmmm_c"]:
                return r
        return None

    def check_comment(self, params, now):
        m = self.member(params)
        t = self.title_of(params)
        r = self.own_review(m, t)
        return ok({"flag": COMMENT_VISIBLE_ONLY if r else COMMENT_ACTIVE,
                   "mbttlrev_c": r["mbttlrev_c"] if r else ""})

    def create_comment(self, params, now):
        m = self.member(params)
        t = self.title_of(params)
        if self.own_review(m, t):
            raise BassError("BAE3001", "a review of this title is already written")
        body = text(params, "comment_body")
        name = text(params, "comment_name") or m["nickname"]
        point = number(params, "point")
        spoiler = number(params, "spoiler", required=False)
        if not body or len(body) > COMMENT_MAX or len(name) > 50:
            raise BassError("BAE0003", "comment_body or comment_name is empty or too long")
        if not 1 <= point <= 5 or spoiler not in (0, 1):
            raise BassError("BAE0003", "point must be 1-5 and spoiler 0 or 1")
        r = self.store.add_review(m, t["ttlmmm_c"], name, body, point, spoiler)
        return ok({"mbttlrev_c": r["mbttlrev_c"]}, mbttlrev_c=r["mbttlrev_c"])

    def delete_comment(self, params, now):
        m = self.member(params)
        ttl = number(params, "ttlmmm_c")
        if not self.store.delete_review(m, ttl, text(params, "mbttlrev_c")):
            raise BassError("BAE0004", "no such review of this member")
        return ok()

    def mycomment(self, params, now):
        m = self.member(params)
        items = []
        for r in self.store.reviews_of_member(m):
            t = self.catalog.title(r["ttlmmm_c"])
            items.append({
                "ttlmmm_c": str(r["ttlmmm_c"]),
                "mbttlrev_c": r["mbttlrev_c"],
                "contentstype": str(t["contentstype"] if t else 0),
                "image": image_url("title", r["ttlmmm_c"]),
                "title_name": t["name"] if t else "",
                "comment_name": r["comment_name"],
                "comment_body": r["comment_body"],
                "date": r["date"],
                "point": str(r["point"]),
                "pom_tc": str(m["pomtc"]),
            })
        return ok({"total": len(items), "list": items})

    # --- viewing history ------------------------------------------------------------------

    def history_items(self, m, now):
        items = []
        for h in sorted(m["history"], key=lambda h: h["view_date"], reverse=True):
            t = self.catalog.title(h["ttlmmm_c"])
            s = t and self.catalog.story(t, h["strymmm_sq"])
            if not s:
                continue
            item = self.summary(t, now)
            item.update({
                "strymmm_sq": s["strymmm_sq"],
                "stryname": s["name"],
                "image": image_url("story", t["ttlmmm_c"], s["strymmm_sq"]),
                "time": str(s["duration"]),
                "past": str(min(h["position"], s["duration"])),
                "browser_only": 0,
                "all_stories_free": self.catalog.all_free(t),
                "ttl_prod_flag": int(any(e["ttlmmm_c"] == t["ttlmmm_c"] for e in m["est"])),
                "view_date": h["view_date"],
            })
            items.append(item)
        return items

    def history(self, params, now):
        m = self.member(params)
        items = self.history_items(m, now)
        return ok({"total": len(items), "list": page(items, params.get("limit"))},
                  type="history")

    def delete_history(self, params, now):
        m = self.member(params)
        ttl, sq = number(params, "ttlmmm_c"), number(params, "strymmm_sq")
        view_date = text(params, "view_date")
        keep = [h for h in m["history"]
                if not (h["ttlmmm_c"] == ttl and h["strymmm_sq"] == sq
                        and (not view_date or h["view_date"] == view_date))]
        if len(keep) == len(m["history"]):
            raise BassError("BAE0004", "no such history entry")
        m["history"] = keep
        return ok()

    # --- purchases and notifications ------------------------------------------------------

    def est(self, params, now):
        m = self.member(params)
        items = []
        for e in m["est"]:
            t = self.catalog.title(e["ttlmmm_c"])
            if t is None:
                continue
            item = self.summary(t, now)
            item.update({"strymmm_sq": e.get("strymmm_sq", 0), "pv_c": 0})
            items.append(item)
        return ok({"total": len(items), "list": page(items, params.get("limit"))})

    def get_notification(self, params, now):
        m = self.member(params)
        return ok(dict(m["notification"]))

    def set_notification(self, params, now):
        m = self.member(params)
        token = text(params, "devicetoken")
        enable = number(params, "enable")
        if not token or enable not in (0, 1):
            raise BassError("BAE0003", "devicetoken is required and enable must be 0 or 1")
        m["notification"] = {"devicetoken": token, "enable": enable}
        return ok()
