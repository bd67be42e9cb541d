#!/usr/bin/env python3
"""Stand-in for the game's server (the league API and its image CDN), which can't be had here:
not rebuilt; lets the app's code run.

    python3 stubs/server/server.py --port N [--data FILE]

Serves on 127.0.0.1 only: the API under /api/ (point the app at it with the Java system property
coachingfoot.api.url=http://127.0.0.1:N/api/) and one plain placeholder PNG for any GET under /cdn/
(coachingfoot.cdn.url=http://127.0.0.1:N/cdn/). Its data comes from data.json beside it (or --data
FILE); what the app writes (users, teams, transfers, challenges, settings) is kept in memory while it
runs. Purchases stay in force: the operator SMS billing always answers unpaid, so tokens come only
from the data file. Prints "listening on N" once it listens; logs each request to stderr.
"""
import argparse
import datetime
import email.parser
import email.policy
import json
import os
import random
import re
import struct
import sys
import threading
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

LOCK = threading.RLock()
S = {}  # the state, filled by load()


def load(path):
    with open(path, encoding="utf-8") as f:
        d = json.load(f)
    S.update(d)
    S["base_day"] = datetime.date.today()
    S["calc"] = int(d["calculated_matchday"])
    S["cur"] = int(d["current_matchday"])
    S["club_by_id"] = {c["id"]: c for c in d["clubs"]}
    S["player_by_id"] = {p["id"]: p for p in d["players"]}
    S["user_by_id"] = {}
    for u in d["users"]:
        u.setdefault("tokens", 0)
        u.setdefault("secure_captain", False)
        u.setdefault("unlimited_transfers", False)
        u.setdefault("notifications", True)
        u.setdefault("penalties", {})
        u.setdefault("count_transferts", 0)
        u.setdefault("oauth_uid", None)
        u.setdefault("completed_registration", True)
        for e in u["team"]:
            e.setdefault("price", S["player_by_id"][e["player"]]["price"])
        # the lineups of the matchdays already calculated are the team as the data file gives it
        reg = int(u["registered_matchday"])
        u["lineups"] = {md: [dict(e) for e in u["team"]]
                        for md in range(1, S["calc"] + 1) if u["team"] and reg and reg <= md}
        S["user_by_id"][u["id"]] = u
    S["challenge_list"] = list(d["challenges"])
    S["transfers"] = [tuple(t) for t in d.get("transfers", [])]  # (user id, player out, player in, day offset)


# ------------------------------------------------------------------ helpers

def when(day, time="12:00:00"):
    return (S["base_day"] + datetime.timedelta(days=day)).strftime("%Y-%m-%d ") + time


def now_text():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def num(x):
    """A price as the app prints it: 6.0 -> 6, 6.5 -> 6.5."""
    return int(x) if float(x) == int(x) else float(x)


def matchday(md):
    return S["matchdays"][md - 1]


def all_matches():
    for m in S["matchdays"]:
        for g in m["matches"]:
            yield m, g


def played(g):
    return "goal_home" in g


def group_ar(group):
    return {"Poule A": "المجموعة أ", "Poule B": "المجموعة ب"}.get(group, group)


def pts(p, md):
    return p["pts"][md - 1] if 1 <= md <= len(p["pts"]) else None


def club_matches(cid):
    return [(m, g) for m, g in all_matches() if cid in (g["home"], g["away"])]


def club_conceded(cid):
    conceded, clean = 0, 0
    for m, g in club_matches(cid):
        if played(g):
            c = g["goal_away"] if g["home"] == cid else g["goal_home"]
            conceded += c
            clean += 1 if c == 0 else 0
    return conceded, clean


def stats(p):
    """The twelve stat keys of a player, for the season."""
    minutes = sum(90 if x > 1 else 45 if x > 0 else 0 for x in p["pts"])
    conceded, clean = club_conceded(p["club"]) if p["pos"] in ("1", "2") else (0, 0)
    return {"minutes_played": str(minutes), "assists": str(p["assists"]), "goals_scored": str(p["goals"]),
            "goals_conceded": str(conceded), "own_goals": "0", "penalities_saved": "0", "penalities_missed": "0",
            "yellow_cards": str(p["yellow"]), "red_cards": str(p["red"]), "penalties_caused": "0",
            "clean_sheets": str(clean), "penalties_committed": "0"}


def cdn(h):
    return "http://%s/cdn/" % h.headers.get("Host", "127.0.0.1")


def photo(h, p):
    return cdn(h) + "images/players/%s.png" % p["id"]


def avatar(h, u):
    return cdn(h) + "images/avatar/thumb/%s" % u.get("avatar", "user%s.png" % u["id"])


def player_keys(h, p):
    c = S["club_by_id"][p["club"]]
    d = {"id_player": p["id"], "lastname": p["last"], "firstname": p["first"], "name_team": c["name"],
         "full_name_team": c["full_name"], "ref_position": p["pos"], "id_team": c["id"], "ref_team": c["id"],
         "amount_price": num(p["price"]), "price_ref_matchday": str(S["cur"]), "ref_status": "1",
         "player_points": str(sum(p["pts"])), "photo": photo(h, p), "height": str(p["height"]),
         "date_birth": p["born"]}
    d.update(stats(p))
    return d


def match_keys(m, g):
    h, a = S["club_by_id"][g["home"]], S["club_by_id"][g["away"]]
    return {"id_game": g["id"], "name_team_home": h["name"], "name_team_away": a["name"],
            "full_name_team_home": h["full_name"], "full_name_team_away": a["full_name"],
            "goal_home_team": g.get("goal_home"), "goal_away_team": g.get("goal_away"),
            "status_game": g.get("status", "3" if played(g) else "2"), "name_matchday_type": h["group"],
            "name_matchday_type_ar": group_ar(h["group"]), "date_game": when(m["day"], g["time"]),
            "name_matchday": m["name"], "id_matchday": m["id"]}


def close_date():
    m = matchday(S["cur"])
    return when(m["day"], min(g["time"] for g in m["matches"]))


def has_team(u):
    return bool(u["team"])


def user_md_points(u, md):
    lineup = u["lineups"].get(md)
    if not lineup:
        return 0
    total = 0
    for e in lineup:
        if e["sub"] != "1":
            x = pts(S["player_by_id"][e["player"]], md) or 0
            total += x * 2 if e["captain"] == "1" else x
    return total + int(u["penalties"].get(str(md), 0))


def user_total(u, upto):
    return sum(user_md_points(u, md) for md in range(1, upto + 1))


def ranking(users, key):
    """[(rank, user, points)], best first."""
    scored = sorted(((key(u), u) for u in users), key=lambda t: (-t[0], int(t[1]["id"])))
    return [(i + 1, u, s) for i, (s, u) in enumerate(scored)]


def rank_of(u, users, key):
    for r, v, s in ranking(users, key):
        if v is u:
            return r, s
    return 0, 0


def team_users():
    return [u for u in S["user_by_id"].values() if has_team(u)]


def ranked_users():
    return [u for u in team_users() if u["lineups"]]


def default_leagues(u):
    """(type, val, name, members) of the user's default leagues."""
    us = ranked_users()
    fav = S["club_by_id"].get(u.get("favorite_club"))
    out = [("global", "global", "Classement général", us)]
    if fav:
        out.append(("favteam", fav["name"], fav["full_name"], [v for v in us if v.get("favorite_club") == fav["id"]]))
    out.append(("matchday", matchday(S["calc"])["name"], matchday(S["calc"])["name"], us))
    out.append(("country", u["pays"], u["pays"], [v for v in us if v["pays"] == u["pays"]]))
    if u.get("ville"):
        out.append(("city", u["ville"], u["ville"], [v for v in us if v.get("ville") == u["ville"]]))
    return out


def league_key(kind, md):
    if kind == "matchday":
        return lambda v: user_md_points(v, md)
    return lambda v: user_total(v, md)


def fav_club(u):
    return S["club_by_id"].get(u.get("favorite_club"))


def user_payload(h, u):
    calc, cur = S["calc"], S["cur"]
    us = ranked_users()
    md_rank = rank_of(u, us, lambda v: user_md_points(v, calc))[0] if u["lineups"] else 0
    moy = int(round(sum(user_md_points(v, calc) for v in us) / len(us))) if us else 0
    fav = fav_club(u)
    u["key"] = u.get("key") or uuid.uuid4().hex
    return {
        "key": u["key"], "id": u["id"], "first_name": u["first_name"], "last_name": u["last_name"],
        "username": u["username"], "email": u["email"], "phone": u["phone"], "pays": u["pays"],
        "ville": u.get("ville", ""), "avatar": avatar(h, u), "birthday": u["birthday"], "gender": u["gender"],
        "n_matchday": str(calc), "pts_matchday": user_md_points(u, calc), "pts_glob": user_total(u, calc),
        "moy": moy, "token": u["tokens"], "matchday_ranking": md_rank,
        "user_penalty": int(u["penalties"].get(str(calc), 0)), "caculated_matchday": calc,
        "current_matchday": cur, "resgistred_matchday": u["registered_matchday"],
        "nb_invitation_challenge": len([c for c in S["challenge_list"] if c["status"] == "0" and c["user2"] == u["id"]]),
        "nb_live_match": len([g for g in matchday(cur)["matches"] if g.get("status") in ("4", "5", "6")]), "budget": u["budget"], "team_exists": has_team(u),
        "secure_captain": u["secure_captain"], "unlimited_transfers": u["unlimited_transfers"],
        "end_season": False, "name_favorite_team": fav["name"] if fav else None,
        "full_name_team": fav["full_name"] if fav else None, "name_team": u.get("name_team") or None,
        "date_close_matchday": close_date(), "completed_registration": u["completed_registration"],
        "free_transfer_money": S["prices"]["free_transfer_money"],
        "vice_captain_money": S["prices"]["vice_captain_money"],
        "challenge_money": S["prices"]["challenge_money"]}


def new_user(fields):
    uid = str(max(int(k) for k in S["user_by_id"]) + 1)
    u = {"id": uid, "email": "", "password": "", "first_name": "", "last_name": "", "username": "",
         "phone": "", "pays": "TN", "ville": "", "birthday": "", "gender": "", "name_team": "",
         "favorite_club": "0", "tokens": 0, "secure_captain": False, "unlimited_transfers": False,
         "notifications": True, "team": [], "budget": None, "registered_matchday": "0", "penalties": {},
         "count_transferts": 0, "lineups": {}, "oauth_uid": None, "completed_registration": True}
    u.update({k: v for k, v in fields.items() if v is not None})
    S["user_by_id"][uid] = u
    return u


def find_user(field, value):
    value = (value or "").strip().lower()
    for u in S["user_by_id"].values():
        if value and (u.get(field) or "").lower() == value:
            return u
    return None


def phone_digits(p):
    return re.sub(r"\D", "", p or "")[-8:]


def parse_team(text):
    """my_team text -> list of team entries, or None."""
    try:
        arr = json.loads(text)
        out = []
        for e in arr:
            pid = str(e["player_id"])
            p = S["player_by_id"][pid]
            out.append({"player": pid, "captain": str(e.get("is_captain", "0")),
                        "secoure": str(e.get("captain_secoure", "0")), "sub": str(e.get("substitute", "0")),
                        "sub_pos": str(e.get("substitute_position", "0")),
                        "price": float(e.get("purchasing_price") or p["price"])})
        return out
    except (ValueError, KeyError, TypeError):
        return None


def team_ok(entries, repair=False):
    if entries is None or len(entries) != 15 or len({e["player"] for e in entries}) != 15:
        return False
    ps = [S["player_by_id"][e["player"]] for e in entries]
    if [sum(1 for p in ps if p["pos"] == k) for k in "1234"] != [2, 5, 5, 3]:
        return False
    clubs = {}
    for p in ps:
        clubs[p["club"]] = clubs.get(p["club"], 0) + 1
    return repair or max(clubs.values()) <= 3


def over_club_limit(entries):
    """How many players the team has beyond 3 of one club; above 0, the server asks the app for repair."""
    clubs = {}
    for e in entries:
        c = S["player_by_id"][e["player"]]["club"]
        clubs[c] = clubs.get(c, 0) + 1
    return sum(max(0, n - 3) for n in clubs.values())


def team_entry_keys(h, e, md=None):
    p = S["player_by_id"][e["player"]]
    d = player_keys(h, p)
    d["ref_player"] = d.pop("id_player")
    d.update({"is_captain": e["captain"], "captain_secoure": e["secoure"], "substitute": e["sub"],
              "substitute_position": e["sub_pos"]})
    if md is not None:
        x = pts(p, md)
        d["player_points"] = str(x) if x is not None else None
    return d


def user_mini(h, u):
    fav = fav_club(u)
    return {"id": u["id"], "username": u["username"], "email": u["email"], "first_name": u["first_name"],
            "last_name": u["last_name"], "name_team": u.get("name_team", ""), "gender": u["gender"],
            "name_favorite_team": fav["name"] if fav else "", "avatar": avatar(h, u)}


def challenge_result(c):
    """'1' user1 won, '2' user2 won, '3' draw, '0' not calculated yet."""
    md = int(c["matchday"])
    if c["status"] != "1" or md > S["calc"]:
        return "0"
    a = user_md_points(S["user_by_id"][c["user1"]], md)
    b = user_md_points(S["user_by_id"][c["user2"]], md)
    return "1" if a > b else "2" if b > a else "3"


def result_for(c, uid):
    """challenge_result seen from the user uid: '1' he won, '2' he lost."""
    r = challenge_result(c)
    return r if c["user1"] == uid else {"1": "2", "2": "1"}.get(r, r)


def challenge_keys(h, c):
    u1, u2 = S["user_by_id"][c["user1"]], S["user_by_id"][c["user2"]]
    md = int(c["matchday"])
    calc = md <= S["calc"]
    return {"id_challenge": c["id"], "ref_user_1": u1["id"], "ref_user_2": u2["id"],
            "full_name1": u1["first_name"] + " " + u1["last_name"],
            "full_name2": u2["first_name"] + " " + u2["last_name"],
            "user_pts1": str(user_md_points(u1, md) if calc else 0),
            "user_pts2": str(user_md_points(u2, md) if calc else 0),
            "result": challenge_result(c), "avatar1": avatar(h, u1), "avatar2": avatar(h, u2),
            "date_confirmation": c.get("confirmed_at") or (when(c["day_confirmed"]) if c.get("day_confirmed") is not None
                                                           else c.get("sent_at") or when(c["day_sent"])),
            "date_challenge": c.get("sent_at") or when(c["day_sent"]),
            "status": c["status"], "type": c["type"]}


def club_table(upto=None):
    upto = S["calc"] if upto is None else upto
    t = {cid: {"pts": 0, "BP": 0, "BC": 0, "G": 0, "N": 0, "P": 0, "J": 0, "ph": 0, "pa": 0, "last": []}
         for cid in S["club_by_id"]}
    for m, g in all_matches():
        if not played(g) or int(m["id"]) > upto:
            continue
        for cid, gf, ga, home in ((g["home"], g["goal_home"], g["goal_away"], True),
                                  (g["away"], g["goal_away"], g["goal_home"], False)):
            r = t[cid]
            r["J"] += 1
            r["BP"] += gf
            r["BC"] += ga
            p = 3 if gf > ga else 1 if gf == ga else 0
            r["G" if p == 3 else "N" if p == 1 else "P"] += 1
            r["pts"] += p
            r["ph" if home else "pa"] += p
            r["last"].append({"goal_home_team": str(g["goal_home"]), "goal_away_team": str(g["goal_away"]),
                              "status_game": "3"})
    return t


def table_rows(sort_key):
    now, before = club_table(), club_table(S["calc"] - 1)

    def order(t):
        return sorted(t, key=lambda cid: (S["club_by_id"][cid]["group"], -t[cid]["pts"],
                                          -(t[cid]["BP"] - t[cid]["BC"]), -t[cid]["BP"], int(cid)))
    pos_now = {cid: i for i, cid in enumerate(order(now))}
    pos_before = {cid: i for i, cid in enumerate(order(before))}
    rows = []
    for cid in sorted(now, key=lambda c: sort_key(c, now)):
        r, c = now[cid], S["club_by_id"][cid]
        move = pos_before[cid] - pos_now[cid]
        rows.append({"name_team": c["name"], "full_name_team": c["full_name"], "name_group": c["group"],
                     "matach_played": str(r["J"]), "pts": str(r["pts"]), "BP": str(r["BP"]), "BC": str(r["BC"]),
                     "diff": str(r["BP"] - r["BC"]), "G": str(r["G"]), "P": str(r["P"]), "N": str(r["N"]),
                     "pts_home": str(r["ph"]), "pts_away": str(r["pa"]),
                     "ranking_status": "1" if move > 0 else "-1" if move < 0 else "0",
                     "latest_match": r["last"][-5:]})
    return rows


def player_ranking(h, key, ratio_name):
    out = []
    for p in sorted(S["players"], key=lambda p: (-p[key], int(p["id"])))[:10]:
        c = S["club_by_id"][p["club"]]
        nb = sum(1 for x in p["pts"] if x > 0)
        out.append({"ref_player": p["id"], "firstname": p["first"], "lastname": p["last"], "name_team": c["name"],
                    "full_name_team": c["full_name"], "photo": photo(h, p), "goals": str(p["goals"]),
                    "nb_match": str(nb), "assists": str(p["assists"]),
                    ratio_name: "%.2f" % (p[key] / nb if nb else 0)})
    return out


def transfer_player(h, pid, with_team=True):
    d = player_keys(h, S["player_by_id"][pid])
    keys = ["id_player", "lastname", "firstname", "ref_position", "photo", "name_team", "full_name_team",
            "amount_price"] + (["ref_team"] if with_team else [])
    return {k: d[k] for k in keys}


# ------------------------------------------------------------------ the calls

def r_login(h, q):
    u = find_user("email", q.get("email"))
    if not u or u["password"] != q.get("password", ""):
        return {"status": False, "message": "Wrong email or password"}
    return {"status": True, "data": user_payload(h, u)}


def r_facebooklogin(h, q):
    uid = q.get("access_token", "")
    if not uid:
        return 400, {"status": False, "message": "access_token missing"}
    u = find_user("oauth_uid", uid) or find_user("email", q.get("email"))
    if u is None:
        u = new_user({"first_name": q.get("first_name", ""), "last_name": q.get("last_name", ""),
                      "email": q.get("email", ""), "gender": q.get("gender", ""), "birthday": q.get("birthday", ""),
                      "completed_registration": False})
    u["oauth_uid"] = uid
    return {"status": True, "data": user_payload(h, u)}


def r_fbregister(h, q):
    uid = q.get("oauth_uid", "")
    if not uid:
        return 400, {"status": False, "message": "oauth_uid missing"}
    u = find_user("oauth_uid", uid) or new_user({"oauth_uid": uid})
    for k in ("username", "phone", "email", "birthday", "pays", "ville"):
        if q.get(k):
            u[k] = q[k]
    u["completed_registration"] = True
    return {"status": True, "data": user_payload(h, u)}


def r_nickname(h, q):
    nick = q.get("pseudo", "")
    if not re.fullmatch(r"[A-Za-z0-9_.\-]+", nick):
        err = "2"
    elif nick.isdigit():
        err = "3"
    elif find_user("username", nick):
        err = "1"
    else:
        err = "0"
    return {"status": err == "0", "error": err}


def r_phone(h, q):
    p = (q.get("phone") or "").replace(" ", "")
    valid = bool(re.fullmatch(r"\+?\d{8,15}", p))
    exists = valid and any(phone_digits(u["phone"]) == phone_digits(p) for u in S["user_by_id"].values())
    return {"status": True, "valid": valid, "exists": exists}


def r_email(h, q):
    return {"status": find_user("email", q.get("email")) is None}


def r_register(h, q):
    need = ("first_name", "last_name", "username", "email", "password")
    if any(not q.get(k) for k in need):
        return 400, {"status": False, "message": "Fields missing"}
    if find_user("email", q["email"]) or find_user("username", q["username"]) or any(
            q.get("phone") and phone_digits(u["phone"]) == phone_digits(q["phone"]) for u in S["user_by_id"].values()):
        return 409, {"status": False, "message": "User already exists"}
    u = new_user({k: q.get(k) for k in need + ("phone", "birthday", "gender", "pays", "ville", "avatar")})
    u["key"] = uuid.uuid4().hex
    return {"status": True, "data": [{"key": u["key"], "token": u["tokens"], "id": u["id"],
                                      "free_transfer_money": S["prices"]["free_transfer_money"],
                                      "vice_captain_money": S["prices"]["vice_captain_money"],
                                      "challenge_money": S["prices"]["challenge_money"]}]}


def r_logout(h, q):
    return {"status": True}


def r_user_key(h, q):
    u = S["user_by_id"].get(q.get("ref_user", ""))
    if u:
        u["push_key"] = q.get("user_key")
    return {"status": True}


def r_notification(h, q):
    u = S["user_by_id"].get(q.get("ref_user", ""))
    if u is None:
        return {"status": False}
    u["notifications"] = any(k.startswith("notif_category") and v for k, v in q.items())
    return {"status": True, "notifications": u["notifications"]}


def r_profile_lineups(h, u):
    out = []
    prev_rank = None
    for md in sorted(u["lineups"]):
        rank = rank_of(u, ranked_users(), lambda v: user_md_points(v, md))[0]
        out.append({"matchday": matchday(md)["name"], "id_matchday": str(md),
                    "user_penalty": str(u["penalties"].get(str(md), 0)), "pts_matchday": str(user_md_points(u, md)),
                    "matchday_ranking": str(rank),
                    "ranking_status": "0" if prev_rank is None or prev_rank == rank else "1" if rank < prev_rank else "-1",
                    "calculated": True, "team": [team_entry_keys(h, e, md) for e in u["lineups"][md]]})
        prev_rank = rank
    return {"status": True, "data": {"valid": bool(out), "name_matchday": matchday(S["cur"])["name"], "lineup": out}}


def league_rank_entry(u, kind, val, name, members, md, ref_league="0"):
    r, s = rank_of(u, members, league_key(kind, md))
    return {"name_matchday": matchday(md)["name"], "user_points": str(s), "rank": str(r), "ref_matchday": str(md),
            "type": kind, "ref_league": ref_league, "val": val, "league_name": name}


def r_status(h, u):
    calc = S["calc"]
    leagues = {}
    if u["lineups"] and calc > 1:
        cur, prev = [], []
        for kind, val, name, members in default_leagues(u):
            if u in members:
                cur.append(league_rank_entry(u, kind, val, name, members, calc))
                prev.append(league_rank_entry(u, kind, val, name, members, calc - 1))
        for lg in S["leagues"]:
            if u["id"] in lg["members"]:
                members = [S["user_by_id"][i] for i in lg["members"] if S["user_by_id"][i]["lineups"]]
                cur.append(league_rank_entry(u, "league", lg["id"], lg["name"], members, calc, lg["id"]))
                prev.append(league_rank_entry(u, "league", lg["id"], lg["name"], members, calc - 1, lg["id"]))
        leagues = {"current_matchday": cur, "prev_matchday": prev}
    news = [{"id": a["id"], "title_news_site": a["title"], "description_news_site": a["intro"], "type": a["category"],
             "date": when(a["day"], "10:00:00")} for a in sorted(S["articles"], key=lambda a: -a["day"])[:3]]
    capt = {}
    for v in team_users():
        for e in v["team"]:
            if e["captain"] == "1":
                capt[e["player"]] = capt.get(e["player"], 0) + 1
    top = lambda c: max(c, key=lambda k: (c[k], k)) if c else None
    ins, outs = {}, {}
    for uid, pout, pin, _ in S["transfers"]:
        ins[pin] = ins.get(pin, 0) + 1
        outs[pout] = outs.get(pout, 0) + 1
    best = {"rank_glob": "-", "name_matchday": "-"}
    if u["lineups"]:
        ranks = [(rank_of(u, ranked_users(), lambda v, m=md: user_total(v, m))[0], md) for md in sorted(u["lineups"])]
        r, md = min(ranks)
        best = {"rank_glob": str(r), "name_matchday": matchday(md)["name"]}
    mine = [t for t in S["transfers"] if t[0] == u["id"]]
    last_c = {}
    for c in sorted(S["challenge_list"], key=lambda c: -int(c["matchday"])):
        if u["id"] in (c["user1"], c["user2"]) and challenge_result(c) != "0":
            other = S["user_by_id"][c["user2"] if c["user1"] == u["id"] else c["user1"]]
            res = challenge_result(c)
            if res in ("1", "2") and u["id"] == c["user2"]:
                res = "2" if res == "1" else "1"
            last_c = dict(user_mini(h, other), status=c["status"], result=res)
            break
    return {"status": True, "data": {
        "user_leagues": leagues, "user_points_glob": str(user_total(u, calc)),
        "user_points_matchday": str(user_md_points(u, calc)), "matchday_name": matchday(calc)["name"], "news": news,
        "captain": transfer_player(h, top(capt)) if capt else {},
        "top_transfer_in": transfer_player(h, top(ins)) if ins else {},
        "top_transfer_out": transfer_player(h, top(outs)) if outs else {},
        "best_rank_point": best,
        "last_transfer_in": transfer_player(h, mine[-1][2], False) if mine else {},
        "last_transfer_out": transfer_player(h, mine[-1][1], False) if mine else {},
        "last_challenge": last_c}}


def r_user_team(h, q):
    u = S["user_by_id"].get(q.get("ref_user", ""))
    if u is None or not has_team(u):
        return {"status": False, "message": "no team"}
    return {"status": True, "data": {"team": [team_entry_keys(h, e) for e in u["team"]],
                                     "repair": over_club_limit(u["team"]) > 0,
                                     "free_transfert": u["registered_matchday"] == str(S["cur"]),
                                     "count_transferts": u["count_transferts"]}}


def strip_unpaid(u, entries):
    if not u["secure_captain"]:
        for e in entries:
            e["secoure"] = "0"
    return entries


def r_create1(h, q):
    u = S["user_by_id"].get(q.get("user_id", ""))
    name = (q.get("name_team") or "").strip()
    if u is None or not name or q.get("ref_favorite_team", "") not in S["club_by_id"]:
        return 400, {"status": False, "message": "missing"}
    if any(v is not u and v.get("name_team", "").lower() == name.lower() for v in S["user_by_id"].values()):
        return 409, {"status": False, "message": "name_team exists"}
    u["name_team"], u["favorite_club"] = name, q["ref_favorite_team"]
    return {"status": True}


def r_create2(h, q):
    u = S["user_by_id"].get(q.get("user_id", ""))
    entries = parse_team(q.get("my_team", ""))
    if u is None or not team_ok(entries) or sum(e["price"] for e in entries) > 100:
        # the app reads a refused save from the HTTP status (its failure branch), like step 1's
        return 400, {"status": False, "message": "invalid team"}
    u["team"] = strip_unpaid(u, entries)
    try:
        u["budget"] = round(float(q.get("solde")), 2)
    except (TypeError, ValueError):
        u["budget"] = round(100 - sum(e["price"] for e in entries), 2)
    if u["registered_matchday"] == "0":
        u["registered_matchday"] = str(S["cur"])
    return {"status": True}


def r_update_team(h, q):
    u = S["user_by_id"].get(q.get("user_id", ""))
    entries = parse_team(q.get("my_team", ""))
    if u is None or not team_ok(entries, True) or {e["player"] for e in entries} != {e["player"] for e in u["team"]}:
        return {"status": False, "message": "invalid team"}
    old = {e["player"]: e["price"] for e in u["team"]}
    for e in entries:
        e["price"] = old[e["player"]]
    u["team"] = strip_unpaid(u, entries)
    return {"status": True}


def r_transfers(h, q):
    u = S["user_by_id"].get(q.get("ref_user", ""))
    try:
        histo = json.loads(q.get("histo", ""))
        swaps = [(str(e["player_ini"]), str(e["player_sub"])) for e in histo]
    except (ValueError, KeyError, TypeError):
        return {"status": False, "message": "invalid histo"}
    if u is None or not has_team(u):
        return {"status": False, "message": "no team"}
    team = {e["player"]: e for e in u["team"]}
    new = []
    done = []
    for old, sub in swaps:
        if old not in team or sub not in S["player_by_id"]:
            return {"status": False, "message": "invalid histo"}
        e = dict(team[old])
        if old != sub:
            if S["player_by_id"][old]["pos"] != S["player_by_id"][sub]["pos"]:
                return {"status": False, "message": "invalid histo"}
            e["player"], e["price"] = sub, S["player_by_id"][sub]["price"]
            done.append((old, sub))
        new.append(e)
    if len(new) != len(u["team"]) or not team_ok(new):
        return {"status": False, "message": "invalid team"}
    # in repair mode the transfers that bring the team back to 3 a club are not counted
    mends = over_club_limit(u["team"]) if q.get("repair") == "true" else 0
    u["team"] = new
    try:
        u["budget"] = round(float(q.get("solde")), 2)
    except (TypeError, ValueError):
        pass
    u["count_transferts"] += max(0, len(done) - mends)
    try:
        pen = int(float(q.get("penalite", "0")))
    except ValueError:
        pen = 0
    if pen:
        key = str(S["cur"])
        u["penalties"][key] = int(u["penalties"].get(key, 0)) + pen
    S["transfers"] += [(u["id"], old, sub, 0) for old, sub in done]
    return {"status": True}


def r_detail_game(h, q):
    return {"status": True, "data": [
        {"id_matchday": m["id"], "name_matchday": m["name"], "name_season": S["season"]["name"],
         "ref_season": S["season"]["id"], "matchs": [match_keys(m, g) for g in m["matches"]]}
        for m in S["matchdays"]]}


def r_current(h, q):
    m = matchday(S["cur"])
    live = len([g for g in m["matches"] if g.get("status") in ("4", "5", "6")])  # a "status" in data.json: live
    return {"status": True, "nb_live_match": live, "data": [match_keys(m, g) for g in m["matches"]]}


def r_buy(h, q):
    u = S["user_by_id"].get(q.get("ref_user", ""))
    kind = {"1": ("secure_captain", "vice_captain_money"), "2": ("unlimited_transfers", "free_transfer_money")}.get(
        str(q.get("type", "")))
    if u is None or kind is None:
        return {"status": False, "error": 2}
    flag, price_key = kind
    if u[flag]:
        return {"status": True, "error": 0, "token": u["tokens"]}
    price = S["prices"][price_key]
    if u["tokens"] < price:
        return {"status": False, "error": 1, "token": u["tokens"]}
    u["tokens"] -= price
    u[flag] = True
    return {"status": True, "error": 0, "token": u["tokens"]}


def r_package(h, q):
    # operator SMS billing, step 1: the pack is noted; payment happens (never) in the next steps
    return {"status": True, "error": 0}


def r_verif_phone(h, q):
    # a full national number has 8 digits; any other is not the operator's
    if not re.fullmatch(r"\d{8}", q.get("phone") or ""):
        return {"status": False, "error": 51, "message": "not an operator number"}
    return {"status": False, "error": 103, "message": "insufficient balance"}


def r_check_sms(h, q):
    return {"status": False, "error": 10, "message": "no payment"}


def r_categories(h, q):
    return {"status": True, "data": [{"id_category": c["id"], "title_category": c["title"], "alias_news": c["alias"]}
                                     for c in S["news_categories"]]}


def r_news(h, cat, page, limit):
    arts = sorted([a for a in S["articles"] if a["category"] == cat], key=lambda a: -a["day"])
    limit = max(1, limit)
    alias = next((c["alias"] for c in S["news_categories"] if c["id"] == cat), "")
    chunk = arts[(max(1, page) - 1) * limit: max(1, page) * limit]
    return {"status": True, "data": {"total_page": str(max(1, -(-len(arts) // limit))), "news": [
        {"id_news": a["id"], "title_news": a["title"], "photo": cdn(h) + "images/news/%s.jpg" % a["id"],
         "date": when(a["day"], "10:00:00"), "alias_news": alias, "intro": a["intro"], "content": a["content"],
         "meta_description": a["intro"], "meta_tag": alias} for a in chunk]}}


def r_all_teams(h, q):
    return [{"id_team": c["id"], "name_team": c["name"], "full_name_team": c["full_name"]} for c in S["clubs"]]


def r_rank_teams(h, q):
    grp = lambda c: S["club_by_id"][c]["group"]
    rows = lambda f: table_rows(lambda c, t: (grp(c),) + f(t[c]) + (int(c),))
    general = rows(lambda r: (-r["pts"], -(r["BP"] - r["BC"]), -r["BP"]))
    fair = []
    cards = lambda c: sum(p["yellow"] + 3 * p["red"] for p in S["players"] if p["club"] == c)  # a red weighs 3 yellows
    for cid in sorted(S["club_by_id"], key=lambda c: (grp(c), cards(c), int(c))):
        c = S["club_by_id"][cid]
        ps = [p for p in S["players"] if p["club"] == cid]
        fair.append({"name_team": c["name"], "full_name_team": c["full_name"], "name_group": c["group"],
                     "ycard": str(sum(p["yellow"] for p in ps)), "rcard": str(sum(p["red"] for p in ps))})
    return {"status": True, "data": {
        "teams": general, "domicil": rows(lambda r: (-r["ph"], -r["pts"])), "exterieur": rows(lambda r: (-r["pa"], -r["pts"])),
        "best_attaque": rows(lambda r: (-r["BP"],)), "best_defense": rows(lambda r: (r["BC"],)), "FairPlay": fair,
        "goalscorer": player_ranking(h, "goals", "goal_ratio"),
        "player_assist": player_ranking(h, "assists", "assists_ratio")}}


def team_match(m, g):
    d = match_keys(m, g)
    return {"name_home_team": d["name_team_home"], "name_away_team": d["name_team_away"],
            "full_name_home_team": d["full_name_team_home"], "full_name_away_team": d["full_name_team_away"],
            "goal_home_team": d["goal_home_team"], "goal_away_team": d["goal_away_team"], "date_game": d["date_game"],
            "id_game": d["id_game"], "status": d["status_game"], "name_matchday": m["name"]}


def r_detail_team(h, name):
    c = next((c for c in S["clubs"] if c["name"].lower() == name.lower()), None)
    if c is None:
        return 404, {"status": False, "message": "unknown team"}
    ps = sorted([p for p in S["players"] if p["club"] == c["id"]], key=lambda p: (p["pos"], int(p["id"])))
    lst = []
    for p in ps:
        d = player_keys(h, p)
        lst.append({k: d[k] for k in ("firstname", "lastname", "id_player", "ref_position", "goals_scored", "assists",
                                      "minutes_played", "date_birth", "photo")})
    def best(key):
        return [{"firstname": p["first"], "lastname": p["last"], "ref_player": p["id"], "photo": photo(h, p),
                 "goals": str(p[key]), "full_name_team": c["full_name"], "name_team": c["name"]}
                for p in sorted(ps, key=lambda p: -p[key])[:3] if p[key] > 0]
    form = [int(x) for x in c.get("formation", "4-4-2").split("-")]  # defenders-midfielders-attackers
    linup = []  # the club's formation of its dearest players
    for pos, n in (("1", 1), ("2", form[0]), ("3", form[1]), ("4", form[2])):
        linup += [{"firstname": p["first"], "lastname": p["last"], "id_player": p["id"], "ref_position": p["pos"]}
                  for p in sorted([p for p in ps if p["pos"] == pos], key=lambda p: -p["price"])[:n]]
    ms = club_matches(c["id"])
    conceded, clean = club_conceded(c["id"])
    t = club_table()[c["id"]]
    return {"status": True, "data": {
        "info": [{"name_team": c["name"], "full_name_team": c["full_name"], "historic": c["historic"],
                  "founded": c["founded"], "president": c["president"], "coach": c["coach"],
                  "stadiums_ar": c["stadium_ar"], "stadiums_name": c["stadium"], "stadiums_capacity": c["capacity"]}],
        "list_player": lst, "top_scorers": best("goals"), "best_passers": best("assists"), "linup": linup,
        "next_matchdays": [team_match(m, g) for m, g in ms if not played(g)],
        "prec_matchdays": [team_match(m, g) for m, g in reversed(ms) if played(g)],
        "stat_team": {"ycard": str(sum(p["yellow"] for p in ps)), "rcard": str(sum(p["red"] for p in ps)),
                      "goals_scored": str(t["BP"]), "bcontre": str(conceded), "match_played": str(t["J"])}}}


def r_player_details(h, q):
    p = S["player_by_id"].get(q.get("id_player", ""))
    if p is None:
        return {"status": False, "message": "unknown player"}
    d = player_keys(h, p)
    d["total_point"] = str(sum(p["pts"]))
    d["last_performance"] = str(pts(p, S["calc"]))
    d["player_statistic"] = stats(p)
    ms = club_matches(p["club"])
    d["prev_match"] = [match_keys(m, g) for m, g in reversed(ms) if played(g)][:1]
    # a match under way (status 4-6) is no longer a next match
    d["next_match"] = [match_keys(m, g) for m, g in ms if not played(g) and g.get("status") not in ("4", "5", "6")][:2]
    return {"status": True, "data": d}


def r_player_statistic(h, q):
    p = S["player_by_id"].get(q.get("player_id", ""))
    if p is None:
        return {"status": False, "data": []}
    return {"status": True, "data": [{"player_pts": str(x), "id_matchday": str(i + 1),
                                      "name_matchday": matchday(i + 1)["name"]} for i, x in enumerate(p["pts"])]}


def r_player_profile(h, q):
    p = S["player_by_id"].get(q.get("id_player", ""))
    try:
        md = int(q.get("matchday", ""))
    except ValueError:
        md = S["calc"]
    if p is None:
        return {"status": False, "message": "unknown player"}
    d = player_keys(h, p)
    times = 2 if q.get("captain") == "1" else 1  # a captain's points count double, as in the line-ups
    d["total_point"] = str(sum(p["pts"]))
    d["last_performance"] = str(pts(p, md) * times if pts(p, md) is not None else 0)
    details = []
    for m, g in club_matches(p["club"]):
        if m["id"] == str(md) and played(g):
            home = g["home"] == p["club"]
            gf, ga = (g["goal_home"], g["goal_away"]) if home else (g["goal_away"], g["goal_home"])
            x = pts(p, md) or 0
            mins = 90 if x > 1 else 45 if x else 0  # with points, even below 0, he played
            won, drew = bool(mins) and gf > ga, bool(mins) and gf == ga
            row = {"team_home": S["club_by_id"][g["home"]]["full_name"], "goal_home_team": str(g["goal_home"]),
                   "team_away": S["club_by_id"][g["away"]]["full_name"], "goal_away_team": str(g["goal_away"]),
                   "score_match_victoire": str(times if won else 0), "score_match_null": str(times if drew else 0)}
            vals = {"minutes_played": mins, "hatrik": 0, "penalty_saved": 0, "goals_conceded": ga if p["pos"] in "12" else 0,
                    "clean_sheets": 1 if ga == 0 and p["pos"] in "12" and mins else 0, "goals_scored": 0, "assists": 0,
                    "yellow_cards": 0, "red_cards": 0, "penalties_caused": 0, "penalties_committed": 0,
                    "penalities_missed": 0, "own_goals": 0}
            rest = x - (2 if mins == 90 else 1 if mins else 0) - (1 if won or drew else 0)
            # the rest of his points: goals (3 each) and assists (1), or red (-3) and yellow cards (-1)
            vals["goals_scored"], vals["assists"] = divmod(max(rest, 0), 3)
            vals["red_cards"], vals["yellow_cards"] = divmod(max(-rest, 0), 3)
            each = {"goals_scored": 3, "assists": 1, "red_cards": -3, "yellow_cards": -1}
            for k, v in vals.items():
                row[k] = str(v)
                row["score_" + k] = str(v * each.get(k, 0) * times)
            row["score_minutes_played"] = str((2 if mins == 90 else 1 if mins else 0) * times)
            details.append(row)
    d["player_stat_details"] = details
    return {"status": True, "data": d}


def r_user_league(h, u):
    calc = S["calc"]
    out = []
    if u["lineups"]:
        for kind, val, name, members in default_leagues(u):
            cur = rank_of(u, members, league_key(kind, calc))[0]
            prev = rank_of(u, members, league_key(kind, calc - 1))[0] if kind != "matchday" else cur
            out.append({"prev_ranking": str(prev), "current_ranking": str(cur), "val": val, "type": kind,
                        "default_league_name": name})
    mine = []
    for lg in S["leagues"]:
        if u["id"] in lg["members"]:
            members = [S["user_by_id"][i] for i in lg["members"] if S["user_by_id"][i]["lineups"]]
            mine.append({"prev_ranking": str(rank_of(u, members, league_key("league", calc - 1))[0]),
                         "current_ranking": str(rank_of(u, members, league_key("league", calc))[0]),
                         "league_name": lg["name"], "league_avatar": lg["avatar"], "id_league": lg["id"]})
    us = ranked_users()
    return {"status": True, "data": {
        "default_league": out, "user_leagues": mine,
        "global_rank": {"rank": str(rank_of(u, us, lambda v: user_total(v, calc))[0])},
        "global_previous": {"rank": str(rank_of(u, us, lambda v: user_total(v, calc - 1))[0])}}}


def league_detail(h, me, kind, members, md):
    top = []
    for r, v, s in ranking(members, league_key(kind, md)):
        sent = next((c for c in S["challenge_list"] if c["status"] == "0" and me and c["user1"] == me["id"]
                     and c["user2"] == v["id"]), None)
        got = next((c for c in S["challenge_list"] if c["status"] == "0" and me and c["user2"] == me["id"]
                    and c["user1"] == v["id"]), None)
        top.append({"first_name": v["first_name"], "last_name": v["last_name"], "user_id": v["id"],
                    "user_points": str(s), "avatar": avatar(h, v), "rank": str(r), "name_team": v.get("name_team", ""),
                    "type_challenge": "1" if sent else "2" if got else "0",
                    "id_received_challenge": got["id"] if got else "0", "id_sent_challenge": sent["id"] if sent else "0"})
    my = {}
    if me is not None and me in members:
        r, s = rank_of(me, members, league_key(kind, md))
        my = {"rank": str(r), "user_points": str(s)}
    ids = {v["id"] for v in members}
    transfert = []
    for uid, pout, pin, _ in reversed(S["transfers"]):
        if uid in ids:
            v, pi, po = S["user_by_id"][uid], S["player_by_id"][pin], S["player_by_id"][pout]
            transfert.append({"first_name": v["first_name"], "last_name": v["last_name"], "user_avatar": avatar(h, v),
                              "firstname_playerIn": pi["first"], "lastname_playerIn": pi["last"],
                              "firstname_playerOut": po["first"], "lastname_playerOut": po["last"],
                              "photo_playerIn": photo(h, pi), "photo_playerOut": photo(h, po),
                              "player_in_cost": str(num(pi["price"])), "player_abroad_cost": str(num(po["price"])),
                              "ref_player_in": pin, "ref_player_out": pout})
    return {"status": True, "data": {"top_users": top, "my_rank": my, "link_web": S["link_web"], "transfert": transfert}}


def r_default_league(h, kind, val, u):
    us = ranked_users()
    md = S["calc"]
    if kind == "favteam":
        club = next((c for c in S["clubs"] if c["name"] == val), None)
        members = [v for v in us if club and v.get("favorite_club") == club["id"]]
    elif kind == "country":
        members = [v for v in us if v["pays"] == val]
    elif kind == "city":
        members = [v for v in us if v.get("ville", "").replace(" ", "-").lower() == val.replace(" ", "-").lower()]
    elif kind == "matchday":
        digits = re.sub(r"[^0-9]", "", val)
        md = int(digits) if digits and 1 <= int(digits) <= S["calc"] else S["calc"]
        members = us
    else:
        members = us
    return league_detail(h, u, kind, members, md)


def r_league(h, lid, u):
    lg = next((l for l in S["leagues"] if l["id"] == lid), None)
    if lg is None:
        return 404, {"status": False, "message": "unknown league"}
    members = [S["user_by_id"][i] for i in lg["members"] if S["user_by_id"][i]["lineups"]]
    return league_detail(h, u, "league", members, S["calc"])


def r_list_challenge(h, u):
    mine = [c for c in S["challenge_list"] if u["id"] in (c["user1"], c["user2"])]
    return {"status": True, "data": {
        "challenges": [challenge_keys(h, c) for c in mine if c["status"] == "1"],
        "invitation": [challenge_keys(h, c) for c in mine if c["status"] == "0"]}}


def r_random_users(h, n):
    out = []
    us = team_users()
    for v in random.sample(us, min(max(0, n), len(us))):
        res = [result_for(c, v["id"]) for c in S["challenge_list"] if v["id"] in (c["user1"], c["user2"]) and challenge_result(c) != "0"]
        out.append({"id": v["id"], "full_name": v["first_name"] + " " + v["last_name"], "avatar": avatar(h, v),
                    "gender": v["gender"], "nb_win_challenge": str(res.count("1")),
                    "nb_lose_challenge": str(res.count("2")), "nb_nul_challenge": str(res.count("3"))})
    return {"status": True, "data": out, "end_season": False}


def r_add_challenge(h, q):
    u1, u2 = S["user_by_id"].get(q.get("id_user1", "")), S["user_by_id"].get(q.get("id_user2", ""))
    kind = str(q.get("type", "1"))
    if u1 is None or u2 is None or u1 is u2:
        return {"status": False, "result": 0}
    if not has_team(u1) or not has_team(u2):
        return {"status": True, "result": 3}
    cur = str(S["cur"])
    if any(c["matchday"] == cur and {c["user1"], c["user2"]} == {u1["id"], u2["id"]} for c in S["challenge_list"]):
        return {"status": True, "result": 4}
    if kind == "2":
        price = S["prices"]["challenge_money"]
        if u1["tokens"] < price:
            return {"status": True, "result": 5}
        u1["tokens"] -= price
    cid = str(max([int(c["id"]) for c in S["challenge_list"]] + [0]) + 1)
    S["challenge_list"].append({"id": cid, "user1": u1["id"], "user2": u2["id"], "type": kind, "status": "0",
                                "matchday": cur, "day_sent": 0, "day_confirmed": None, "sent_at": now_text()})
    return {"status": True, "result": 1, "id_challenge": cid}


def find_challenge(q):
    return next((c for c in S["challenge_list"] if c["id"] == str(q.get("id_challenge", ""))), None)


def r_accept(h, q):
    c = find_challenge(q)
    if c is None or c["status"] != "0" or c["user2"] != q.get("id_user"):
        return {"status": "false"}
    c["status"], c["confirmed_at"] = "1", now_text()
    return {"status": "true"}


def r_refuse(h, q):
    c = find_challenge(q)
    if c is None or c["status"] != "0" or c["user2"] != q.get("id_user"):
        return {"status": "false"}
    S["challenge_list"].remove(c)
    return {"status": "true"}


def r_delete(h, q):
    c = find_challenge(q)
    if c is None or c["status"] != "0" or q.get("id_user") not in (c["user1"], c["user2"]):
        return {"status": "false"}
    S["challenge_list"].remove(c)
    return {"status": "true"}


def r_detail_challenge(h, q):
    c = find_challenge(q)
    if c is None:
        return {"status": False, "message": "unknown challenge"}
    u1, u2 = S["user_by_id"][c["user1"]], S["user_by_id"][c["user2"]]
    md = int(c["matchday"])
    calc = md <= S["calc"] and c["status"] == "1"
    result = challenge_result(c) if calc else ("4" if c["status"] == "0" else "0")

    def team(u):
        lineup = u["lineups"].get(md) or u["team"]
        out = []
        for e in lineup:
            if e["sub"] == "1":
                continue
            p = S["player_by_id"][e["player"]]
            x = pts(p, md) if calc else None
            out.append({"firstname": p["first"], "lastname": p["last"], "ref_player": p["id"],
                        "name_team": S["club_by_id"][p["club"]]["name"], "ref_position": p["pos"],
                        "points": None if x is None else str(x * 2 if e["captain"] == "1" else x)})
        return out
    k = challenge_keys(h, c)
    # user 1's record against user 2, from their calculated challenges (either side sent)
    record = [result_for(o, u1["id"]) for o in S["challenge_list"] if {o["user1"], o["user2"]} == {u1["id"], u2["id"]}]
    return {"status": True, "data": {
        "details": {"fisrtname1": u1["first_name"], "lastname1": u1["last_name"], "fisrtname2": u2["first_name"],
                    "lastname2": u2["last_name"], "id_challenge": c["id"], "ref_user_1": u1["id"], "ref_user_2": u2["id"],
                    "avatar1": k["avatar1"], "avatar2": k["avatar2"], "status": c["status"],
                    "date_confirmation": k["date_confirmation"], "result": result},
        "calculated": "1" if calc else "2",
        "user1_pts": {"user_points": k["user_pts1"]}, "user2_pts": {"user_points": k["user_pts2"]},
        "win": str(record.count("1")), "lose": str(record.count("2")), "team1": team(u1), "team2": team(u2)}}


def by_user(fn):
    def call(h, m):
        u = S["user_by_id"].get(m.group(1))
        if u is None:
            return 404, {"status": False, "message": "unknown user"}
        return fn(h, u)
    return call


# (method, path regex under /api/, handler). Form handlers take the request's fields; path
# handlers the regex match.
FORM = [
    ("POST", r"users/login/?", r_login),
    ("POST", r"users/facebooklogin/?", r_facebooklogin),
    ("POST", r"users/Fbregister/?", r_fbregister),
    ("POST", r"users/nicknameExists/?", r_nickname),
    ("POST", r"users/phoneNumExists/?", r_phone),
    ("POST", r"users/emailExists/?", r_email),
    ("POST", r"users/register/?", r_register),
    ("POST", r"users/logout/?", r_logout),
    ("POST", r"users/update_user_key/?", r_user_key),
    ("POST", r"users/update_user_notification/?", r_notification),
    ("GET", r"game/user_team/?", r_user_team),
    ("POST", r"game/create_team_step1/?", r_create1),
    ("POST", r"game/create_team_step2/?", r_create2),
    ("POST", r"game/update_team/?", r_update_team),
    ("POST", r"game/save_team_transfers/?", r_transfers),
    ("POST", r"game/buy_by_tokens/?", r_buy),
    ("POST", r"game/package_token/?", r_package),
    ("POST", r"game/verif_phone/?", r_verif_phone),
    ("POST", r"game/check_sms_key/?", r_check_sms),
    ("GET", r"players/player_details/?", r_player_details),
    ("GET", r"players/player_statistic/?", r_player_statistic),
    ("GET", r"players/player_details_profile/?", r_player_profile),
    ("POST", r"challenge/add_chalenge/?", r_add_challenge),
    ("POST", r"challenge/accept_challenge/?", r_accept),
    ("POST", r"challenge/refuse_challenge/?", r_refuse),
    ("POST", r"challenge/delete_challenge/?", r_delete),
    ("POST", r"challenge/detail_challenge/?", r_detail_challenge),
]
L = r"(?:/lang/[^/]*)?/?"
PATH = [
    ("GET", r"users/my_profile_lineups/ref_user/([^/]+)" + L, by_user(r_profile_lineups)),
    ("GET", r"game/status/ref_user/([^/]+)" + L, by_user(r_status)),
    ("GET", r"game/all_players" + L, lambda h, m: {"status": True, "data": [player_keys(h, p) for p in S["players"]]}),
    ("GET", r"game/detail_game" + L, lambda h, m: r_detail_game(h, None)),
    ("GET", r"game/current_matchs" + L, lambda h, m: r_current(h, None)),
    ("GET", r"news/categories_news" + L, lambda h, m: r_categories(h, None)),
    ("GET", r"news/news_by_category/ref_category/([^/]+)/page/(\d+)/limit/(\d+)" + L,
     lambda h, m: r_news(h, m.group(1), int(m.group(2)), int(m.group(3)))),
    ("GET", r"teams/all_teams" + L, lambda h, m: r_all_teams(h, None)),
    ("GET", r"teams/rank_teams" + L, lambda h, m: r_rank_teams(h, None)),
    ("GET", r"teams/detail_team/name/([^/]+)" + L, lambda h, m: r_detail_team(h, m.group(1))),
    ("GET", r"leagues/user_league/ref_user/([^/]+)" + L, by_user(r_user_league)),
    ("GET", r"leagues/detail_defalut_leagues/type/([^/]+)/value/([^/]*)/ref_user/([^/]*)" + L,
     lambda h, m: r_default_league(h, m.group(1), m.group(2), S["user_by_id"].get(m.group(3)))),
    ("GET", r"leagues/detail_leagues/league_id/([^/]+)/ref_user/([^/]*)" + L,
     lambda h, m: r_league(h, m.group(1), S["user_by_id"].get(m.group(2)))),
    ("GET", r"challenge/list_challenge/id_user/([^/]+)/?", by_user(r_list_challenge)),
    ("GET", r"challenge/random_users/limit/(\d+)/?", lambda h, m: r_random_users(h, int(m.group(1)))),
]


def placeholder_png():
    """A 16x16 solid grey PNG."""
    w = h = 16
    raw = b"".join(b"\x00" + b"\x9e\x9e\x9e" * w for _ in range(h))

    def chunk(t, data):
        return struct.pack(">I", len(data)) + t + data + struct.pack(">I", zlib.crc32(t + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


PNG = placeholder_png()


def form_fields(h, body):
    """The request's fields: query string, then the url-encoded or multipart body."""
    q = {}
    for k, v in parse_qs(urlsplit(h.path).query, keep_blank_values=True).items():
        q[k] = v[-1]
    ctype = h.headers.get("Content-Type", "")
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if name and part.get_filename() is None:
                q[name] = part.get_payload(decode=True).decode("utf-8", "replace")
            elif name:
                q[name] = part.get_filename()
    elif body:
        for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items():
            q[k] = v[-1] if len(v) == 1 else v
    return q


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        path = unquote(urlsplit(self.path).path)
        if path.startswith("/cdn/") and self.command in ("GET", "HEAD"):
            return self.send(200, PNG, "image/png")
        if not path.startswith("/api/"):
            return self.send(404, b'{"status": false, "message": "not found"}', "application/json")
        sub = re.sub(r"/{2,}", "/", path[len("/api/"):])
        code, answer = 404, {"status": False, "message": "unknown call"}
        with LOCK:
            for method, rx, fn in FORM:
                if re.fullmatch(rx, sub):
                    answer = fn(self, form_fields(self, body))
                    code = 200
                    break
            else:
                for method, rx, fn in PATH:
                    m = re.fullmatch(rx, sub)
                    if m:
                        answer = fn(self, m)
                        code = 200
                        break
        if isinstance(answer, tuple):
            code, answer = answer
        self.send(code, json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the game's server.")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = ap.parse_args()
    load(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
