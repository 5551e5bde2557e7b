#!/usr/bin/env python3
"""Makes src/main/assets/LondonStops.db, the stop list DataBaseHelperStops copies on first use,
from the TfL stand-in's network (stubs/resources/tfl/london.json): table StopsList, one row per
stop and line that serves it. Run from the project root: python3 stubs/make_stops_db.py"""
import json
import os
import sqlite3

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
net = json.load(open(os.path.join(root, 'stubs/resources/tfl/london.json'), encoding='utf-8'))
out = os.path.join(root, 'src/main/assets/LondonStops.db')
stops = {s['id']: s for s in net['stops']}
rows = []
for line in net['lines']:
    ids = line['outbound']['stops'] + line.get('inbound', {}).get('stops', [])
    for sid in dict.fromkeys(ids):
        s = stops[sid]
        rows.append((sid, s['name'], s.get('letter'), s['lat'], s['lon'], s['ics'], line['id']))

if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('PRAGMA page_size = 1024')
db.execute('CREATE TABLE android_metadata (locale TEXT)')
db.execute("INSERT INTO android_metadata VALUES ('en_US')")
db.execute('CREATE TABLE StopsList (id TEXT, name TEXT, stopLetter TEXT, lat REAL, lon REAL, icsId TEXT, linesId TEXT)')
db.executemany('INSERT INTO StopsList VALUES (?, ?, ?, ?, ?, ?, ?)', rows)
db.execute('PRAGMA user_version = 1')
db.commit()
db.execute('VACUUM')
db.close()
print(out, len(rows), 'rows')
