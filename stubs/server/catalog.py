"""Catalogue of the local server: titles, episodes, PVs, genres, kana index, TV schedule, news, the
top page, the recommendation feed and the countries of client networks, read from
data/catalog.json. Every list is computed here from that data and the request's fields; dates in
the file are day offsets from the day the server starts."""

import datetime
import json
import re
import unicodedata

BASE_URL = "https://localhost"
NEW_DAYS = 30
CLOSING_DAYS = 30

# Kana index rows (char1) and their characters (char2); the last row takes every title whose
# reading does not start with kana.
KANA_ROWS = [
    ("あ", "あいうえお"), ("か", "かきくけこ"), ("さ", "さしすせそ"), ("た", "たちつてと"),
    ("な", "なにぬねの"), ("は", "はひふへほ"), ("ま", "まみむめも"), ("や", "やゆよ"),
    ("ら", "らりるれろ"), ("わ", "わをん"), ("英数", None),
]
SMALL_KANA = str.maketrans("ぁぃぅぇぉっゃゅょゎ", "あいうえおつやゆよわ")
WEEKDAYS = ["月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日", "日曜日"]


def fmt(dt):
    return dt.strftime("%Y-%m-%d %H:%M:%S")


def fold(text):
    """Form used for matching: width-normalised, case-folded, katakana as hiragana."""
    text = unicodedata.normalize("NFKC", text or "").casefold()
    return "".join(chr(ord(c) - 0x60) if "ァ" <= c <= "ヶ" else c for c in text)


def kana_position(reading):
    """(row, column) of a reading's first character in KANA_ROWS."""
    first = fold(reading)[:1]
    if first:
        first = unicodedata.normalize("NFD", first)[0].translate(SMALL_KANA)
        for r, (_, chars) in enumerate(KANA_ROWS):
            if chars and first in chars:
                return r, chars.index(first)
    return len(KANA_ROWS) - 1, 0


def duration_text(seconds):
    seconds = int(seconds)
    h, rest = divmod(seconds, 3600)
    m, s = divmod(rest, 60)
    return "%d:%02d:%02d" % (h, m, s) if h else "%02d:%02d" % (m, s)


def image_url(kind, *codes):
    return "%s/images/%s/%s.png" % (BASE_URL, kind, "_".join(str(c) for c in codes))


def news_url(code):
    return "%s/news/%s.html" % (BASE_URL, code)


class Catalog:
    def __init__(self, path, base_day=None):
        with open(path, encoding="utf-8") as f:
            raw = json.load(f)
        base = datetime.datetime.combine(base_day or datetime.date.today(), datetime.time())
        self.genres = {g["genre_c"]: g for g in raw["genres"]}
        self.titles = {}
        for t in raw["titles"]:
            t = dict(t)
            t["start_dt"] = base + datetime.timedelta(days=t["start"])
            t["end_dt"] = base + datetime.timedelta(days=t["end"], hours=23, minutes=59, seconds=59)
            t["stories"] = {s["strymmm_sq"]: s for s in t["stories"]}
            t["pvs"] = {p["pv_c"]: p for p in t["pvs"]}
            self.titles[t["ttlmmm_c"]] = t
        self.top = raw["top"]
        self.information = [dict(i, date_dt=base + datetime.timedelta(days=i["date"]))
                            for i in raw["information"]]
        feed = raw["recommendation"]
        self.recommendation_pub = base + datetime.timedelta(days=feed["pubDate"])
        self.recommendation = [dict(b, from_dt=base + datetime.timedelta(days=b["from"]))
                               for b in feed["batches"]]
        self.countries = raw["countries"]

    # --- look-ups -------------------------------------------------------------------------

    def title(self, code):
        try:
            return self.titles.get(int(code))
        except (TypeError, ValueError):
            return None

    def story(self, title, sq):
        try:
            return title["stories"].get(int(sq))
        except (TypeError, ValueError):
            return None

    def pv(self, title, pv_c):
        try:
            return title["pvs"].get(int(pv_c))
        except (TypeError, ValueError):
            return None

    def is_open(self, t, now):
        return t["start_dt"] <= now <= t["end_dt"]

    def open_titles(self, now):
        return [t for t in self.titles.values() if self.is_open(t, now)]

    def new_flag(self, t, now):
        return int(now - datetime.timedelta(days=NEW_DAYS) <= t["start_dt"] <= now)

    def closing_flag(self, t, now):
        return int(now <= t["end_dt"] <= now + datetime.timedelta(days=CLOSING_DAYS))

    def all_free(self, t):
        return int(all(s["free"] for s in t["stories"].values()))

    def neighbours(self, t, sq):
        order = sorted(t["stories"])
        i = order.index(sq)
        return i > 0, i < len(order) - 1

    # --- list items -----------------------------------------------------------------------

    def summary(self, t, now, stats):
        """Fields shared by the title list answers (new, closing, genre, char, ranking, ...)."""
        return {
            "ttlmmm_c": t["ttlmmm_c"],
            "name": t["name"],
            "image": image_url("title", t["ttlmmm_c"]),
            "contentstype": t["contentstype"],
            "new": self.new_flag(t, now),
            "closing": self.closing_flag(t, now),
            "start_date": fmt(t["start_dt"]),
            "end_date": fmt(t["end_dt"]),
            "play_count": stats.play_count(t),
            "favorite_count": stats.favorite_count(t),
        }

    def story_item(self, t, s):
        return {
            "ttlmmm_c": t["ttlmmm_c"],
            "strymmm_sq": s["strymmm_sq"],
            "name": s["name"],
            "description": s["description"],
            "duration": duration_text(s["duration"]),
            "free": str(s["free"]),
            "image": image_url("story", t["ttlmmm_c"], s["strymmm_sq"]),
            "contentstype": t["contentstype"],
            "dlvr_h": fmt(t["start_dt"]),
        }

    def pv_item(self, t, p):
        return {
            "ttlmmm_c": t["ttlmmm_c"],
            "pv_c": p["pv_c"],
            "name": p["name"],
            "image": image_url("pv", t["ttlmmm_c"], p["pv_c"]),
        }

    # --- computed lists -------------------------------------------------------------------

    def new_titles(self, now):
        items = [t for t in self.open_titles(now) if self.new_flag(t, now)]
        return sorted(items, key=lambda t: (t["start_dt"], t["ttlmmm_c"]), reverse=True)

    def closing_titles(self, now):
        items = [t for t in self.open_titles(now) if self.closing_flag(t, now)]
        return sorted(items, key=lambda t: (t["end_dt"], t["ttlmmm_c"]))

    def future_titles(self, now):
        items = [t for t in self.titles.values() if t["start_dt"] > now]
        return sorted(items, key=lambda t: (t["start_dt"], t["ttlmmm_c"]))

    def ranking(self, now, stats):
        return sorted(self.open_titles(now), key=lambda t: (-stats.play_count(t), t["ttlmmm_c"]))

    def free_stories(self, now):
        """Every free episode of the titles on show, newest title first."""
        out = []
        for t in sorted(self.open_titles(now), key=lambda t: t["start_dt"], reverse=True):
            for sq in sorted(t["stories"]):
                if t["stories"][sq]["free"]:
                    out.append((t, t["stories"][sq]))
        return out

    def genre_titles(self, genre_c, now):
        items = [t for t in self.open_titles(now) if genre_c in t["genres"]]
        return sorted(items, key=lambda t: (fold(t["kana"]), t["ttlmmm_c"]))

    def search(self, q, now):
        """Titles whose name or reading contains every word of q."""
        words = fold(q).split()
        if not words:
            return []
        items = [t for t in self.open_titles(now)
                 if all(w in fold(t["name"]) or w in fold(t["kana"]) for w in words)]
        return sorted(items, key=lambda t: (fold(t["kana"]), t["ttlmmm_c"]))

    def suggest(self, q, now):
        """Titles with a word of the name, or the reading, that starts with q."""
        key = fold(q).strip()
        if not key:
            return []
        items = [t for t in self.open_titles(now)
                 if fold(t["kana"]).startswith(key)
                 or any(w.startswith(key) for w in fold(t["name"]).split())]
        return sorted(items, key=lambda t: (fold(t["kana"]), t["ttlmmm_c"]))

    def char_index(self, now):
        counts = {}
        for t in self.open_titles(now):
            pos = kana_position(t["kana"])
            counts[pos] = counts.get(pos, 0) + 1
        rows = []
        for r, (name, chars) in enumerate(KANA_ROWS):
            cols = list(chars) if chars else [name]
            rows.append({
                "r": r,
                "name": name,
                "char2": [{"c": c, "name": ch, "total": counts.get((r, c), 0)}
                          for c, ch in enumerate(cols)],
            })
        return rows

    def char_titles(self, r, c, now):
        items = [t for t in self.open_titles(now) if kana_position(t["kana"]) == (r, c)]
        return sorted(items, key=lambda t: (fold(t["kana"]), t["ttlmmm_c"]))

    def tv_schedule(self, now):
        days = []
        for day_c in range(1, 8):
            entries = []
            for t in self.titles.values():
                if not self.is_open(t, now):
                    continue
                for e in t.get("tv", []):
                    if e["day_c"] == day_c:
                        entries.append((e["time"], t, e))
            entries.sort(key=lambda x: (x[0], x[1]["ttlmmm_c"]))
            days.append({
                "day_c": day_c,
                "name": WEEKDAYS[day_c - 1],
                "list": [{
                    "contentstype": t["contentstype"],
                    "ttlmmm_c": t["ttlmmm_c"],
                    "name": t["name"],
                    "description": "%s %s" % (time, e["description"]),
                    "image": image_url("story", t["ttlmmm_c"], e["strymmm_sq"]),
                    "strymmm_sq": e["strymmm_sq"],
                } for time, t, e in entries],
            })
        return days

    def notices(self, now):
        items = [i for i in self.information if i["date_dt"] <= now]
        items.sort(key=lambda i: i["date_dt"], reverse=True)
        return [{"name": i["name"], "date": fmt(i["date_dt"]), "url": news_url(i["id"])}
                for i in items]

    def notice(self, code, now):
        """A published news item by id, else None."""
        for i in self.information:
            if str(i["id"]) == code and i["date_dt"] <= now:
                return i
        return None

    def recommendations(self, now):
        """The recommendation feed: every batch with the items whose title is on show when the
        batch starts (or now, for a batch already running); a batch left empty is dropped."""
        batches = []
        for b in sorted(self.recommendation, key=lambda b: b["from_dt"]):
            when = max(b["from_dt"], now)
            contents = []
            for e in b["contents"]:
                t = self.title(e["ttlmmm_c"])
                if t is None or not self.is_open(t, when):
                    continue
                if "strymmm_sq" not in e:
                    contents.append({"type": "series", "name": t["name"],
                                     "ttlmmmc": str(t["ttlmmm_c"]),
                                     "description": t["description"],
                                     "posterArt": image_url("title", t["ttlmmm_c"])})
                    continue
                s = self.story(t, e["strymmm_sq"])
                if s is None:
                    continue
                # strymmmtext: the number the episode goes by ("第13話" -> 13), which may differ
                # from its sequence number; empty for an episode named without one.
                number = re.match(r"第(\d+)話", s["name"])
                contents.append({"type": "episode", "name": t["name"],
                                 "ttlmmmc": str(t["ttlmmm_c"]),
                                 "description": s["description"],
                                 "posterArt": image_url("story", t["ttlmmm_c"], s["strymmm_sq"]),
                                 "strymmmsq": str(s["strymmm_sq"]),
                                 "stryname": s["name"],
                                 "strymmmtext": number.group(1) if number else "",
                                 "duration": str(s["duration"])})
            if contents:
                batches.append({"from": fmt(b["from_dt"]), "contents": contents})
        return {"pubDate": fmt(self.recommendation_pub), "recommendations": batches}

    def genre_count(self, genre_c, now):
        return len(self.genre_titles(genre_c, now))
