"""Members and per-member state of the local server, kept in memory and, when a state folder is
given, written to STATE_DIR/state.json after every change (and read from it at start).

A member is paid only if its record in state.json says so ("pomtc": 1, or entries in "est"); no
request can change either. PCD events ("pcd") are kept per userId as received."""

import datetime
import hashlib
import hmac
import json
import os
import secrets
import threading

SESSION_DAYS = 30
BNID_CODE_SECONDS = 600
FIRST_MBC = 100001


def now():
    return datetime.datetime.now().replace(microsecond=0)


def fmt(dt):
    return dt.strftime("%Y-%m-%d %H:%M:%S")


def parse(text):
    return datetime.datetime.strptime(text, "%Y-%m-%d %H:%M:%S")


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode("utf-8"), bytes.fromhex(salt), 100000).hex()


class Store:
    def __init__(self, state_dir=None):
        self.lock = threading.RLock()
        self.path = os.path.join(state_dir, "state.json") if state_dir else None
        self.data = {
            "next_mbc": FIRST_MBC,
            "next_review": 1,
            "members": {},
            "sessions": {},
            "reviews": [],
            "licences": {},
            "activities": [],
            "players": {},
            "bnid_codes": {},
            "plays": {},
            "pcd": {},
        }
        if self.path and os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.data.update(json.load(f))

    def save(self):
        if not self.path:
            return
        os.makedirs(os.path.dirname(self.path), exist_ok=True)
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)

    # --- members and sessions -------------------------------------------------------------

    def member(self, mbc):
        return self.data["members"].get(str(mbc))

    def member_by_mail(self, mail):
        mail = mail.strip().lower()
        for m in self.data["members"].values():
            if m["mail"] == mail:
                return m
        return None

    def create_member(self, mail, password):
        mbc = self.data["next_mbc"]
        self.data["next_mbc"] = mbc + 1
        salt = secrets.token_hex(16)
        m = {
            "mbc": mbc,
            "mail": mail.strip().lower(),
            "nickname": mail.split("@")[0],
            "salt": salt,
            "password": hash_password(password, salt),
            "person_id": "",
            "pomtc": 0,
            "settle_corp_c": 0,
            "statusc": 1,
            "lv": 1,
            "mbblngtc": 0,
            "registered": fmt(now()),
            "est": [],
            "favorites": [],
            "history": [],
            "notification": {"devicetoken": "", "enable": 0},
        }
        self.data["members"][str(mbc)] = m
        return m

    def password_ok(self, m, password):
        return hmac.compare_digest(m["password"], hash_password(password, m["salt"]))

    def open_session(self, m):
        key = secrets.token_hex(16)
        expires = now() + datetime.timedelta(days=SESSION_DAYS)
        self.data["sessions"][key] = {"mbc": m["mbc"], "expires": fmt(expires)}
        return key

    def session(self, key):
        """(member, session) for a live session key, else (None, None)."""
        s = self.data["sessions"].get(key or "")
        if s is None:
            return None, None
        if parse(s["expires"]) < now():
            del self.data["sessions"][key]
            return None, None
        return self.member(s["mbc"]), s

    def close_session(self, key):
        self.data["sessions"].pop(key, None)

    # --- entitlement ----------------------------------------------------------------------

    def owns(self, m, ttl, sq):
        """True when the member bought the episode (or the whole title, sq 0)."""
        if m is None:
            return False
        return any(e["ttlmmm_c"] == ttl and e.get("strymmm_sq", 0) in (0, sq) for e in m["est"])

    def may_watch(self, m, title, story):
        """Free episodes are for everyone; the others need a paid membership (members-only titles,
        contentstype 1) or a purchase of the episode."""
        if story["free"]:
            return True
        if m is None:
            return False
        if m["pomtc"] == 1 and title["contentstype"] == 1:
            return True
        return self.owns(m, title["ttlmmm_c"], story["strymmm_sq"])

    # --- reviews --------------------------------------------------------------------------

    def add_review(self, m, ttl, name, body, point, spoiler):
        code = str(self.data["next_review"])
        self.data["next_review"] += 1
        r = {"mbttlrev_c": code, "mbc": m["mbc"], "ttlmmm_c": ttl, "comment_name": name,
             "comment_body": body, "point": point, "spoiler": spoiler, "date": fmt(now())}
        self.data["reviews"].append(r)
        return r

    def reviews_of_title(self, ttl):
        items = [r for r in self.data["reviews"] if r["ttlmmm_c"] == ttl]
        return sorted(items, key=lambda r: (r["date"], int(r["mbttlrev_c"])), reverse=True)

    def reviews_of_member(self, m):
        items = [r for r in self.data["reviews"] if r["mbc"] == m["mbc"]]
        return sorted(items, key=lambda r: (r["date"], int(r["mbttlrev_c"])), reverse=True)

    def delete_review(self, m, ttl, code):
        for r in self.data["reviews"]:
            if r["mbttlrev_c"] == code and r["mbc"] == m["mbc"] and r["ttlmmm_c"] == ttl:
                self.data["reviews"].remove(r)
                return True
        return False

    # --- counts ---------------------------------------------------------------------------

    def favorite_total(self, ttl):
        return sum(1 for m in self.data["members"].values()
                   if any(f["ttlmmm_c"] == ttl for f in m["favorites"]))

    def play_total(self, ttl):
        return self.data["plays"].get(str(ttl), 0)

    def count_play(self, ttl):
        self.data["plays"][str(ttl)] = self.play_total(ttl) + 1

    # --- viewing history ------------------------------------------------------------------

    def record_view(self, m, ttl, sq, position=None):
        """Moves the episode to the top of the member's history; position in seconds if known."""
        entry = None
        for h in m["history"]:
            if h["ttlmmm_c"] == ttl and h["strymmm_sq"] == sq:
                entry = h
                break
        if entry is None:
            entry = {"ttlmmm_c": ttl, "strymmm_sq": sq, "position": 0}
            m["history"].append(entry)
        entry["view_date"] = fmt(now())
        if position is not None:
            entry["position"] = max(0, int(position))

    def last_position(self, m, ttl, sq):
        for h in m["history"] if m else []:
            if h["ttlmmm_c"] == ttl and h["strymmm_sq"] == sq:
                return h["position"]
        return 0

    # --- player sessions ------------------------------------------------------------------

    def open_player(self, m, ttl, sq, pv_c, mode, device):
        key = secrets.token_hex(12)
        self.data["players"][key] = {"mbc": m["mbc"] if m else 0, "ttl_c": ttl, "stry_sq": sq,
                                     "pv_c": pv_c, "mode": mode, "device": device,
                                     "created": fmt(now())}
        return key

    def player(self, key):
        return self.data["players"].get(key or "")

    # --- BNID link codes ------------------------------------------------------------------

    def issue_bnid_code(self):
        code = secrets.token_hex(10)
        self.data["bnid_codes"][code] = {
            "person_id": "BN" + secrets.token_hex(6),
            "expires": fmt(now() + datetime.timedelta(seconds=BNID_CODE_SECONDS)),
        }
        return code

    def take_bnid_code(self, code):
        """The BNID person id of an unused, unexpired code (the code is used up)."""
        c = self.data["bnid_codes"].pop(code or "", None)
        if c is None or parse(c["expires"]) < now():
            return None
        return c["person_id"]

    # --- PCD events -----------------------------------------------------------------------

    def add_pcd_events(self, events):
        for e in events:
            self.data["pcd"].setdefault(e["userId"], []).append(dict(e, received=fmt(now())))
