#!/usr/bin/env python3
"""Makes the IGP catalogue embedded in the app (a stand-in for the publisher's packed catalogue):
src/main/assets/dataIGP in the byte layout IGP.java reads (header, per-language strings, images) and
src/main/res/raw/data_igp, the matching JSON feed of IGPDownloadOnlineMix.loadOfflineFeed.
Two languages, two games of each type (html5, promo, freemium), plain-colour PNG images.
Run from the project root: python3 stubs/igp/make_dataIGP.py"""
import json, struct, zlib

LANGS = ['EN', 'FR']
HTML5 = [('H5GA', 'Bubble Pop', '#3AA6D9'), ('H5GB', 'Word Rush', '#E0A030')]
PROMO = [('PRMA', 'Castle Raiders', '#C04040'), ('PRMB', 'Rally Storm', '#40A040')]
FREEMIUM = [('FRMA', 'Pocket Farm', '#8050C0', '1717'), ('FRMB', 'Sky Pirates', '#308080', '1739')]
# generic slots 0..39 (IGP.stringIndexN), then the named ids in IGP.initGenericIndex order, then one title per game
GENERIC = {1: ('Buy', 'Acheter'), 8: ('Free', 'Gratuit'), 26: ('Back to game', 'Retour au jeu'),
           27: ('More games', 'Plus de jeux'), 33: ('No game available', 'Aucun jeu disponible'),
           37: ('Coming soon', 'Bientot'), 38: ('A new game is coming soon.', 'Un nouveau jeu arrive bientot.')}
NAMED = [('OK', 'OK'), ('Cancel', 'Annuler'), ('Stop the download?', 'Arreter le telechargement ?'),
         ('Quit', 'Quitter'), ('Resume', 'Reprendre'), ('Size:', 'Taille :'), ('Price:', 'Prix :'),
         ('Free', 'Gratuit'), ('Note:', 'Remarque :'),
         ('Downloading over a mobile network may cost extra.', 'Le telechargement mobile peut etre facture.'),
         ('Download now', 'Telecharger'), ('Buy now', 'Acheter'), ('Buy now', 'Acheter'),
         ('Buy this game', 'Acheter ce jeu'), ('Free', 'Gratuit'), ('Buy', 'Acheter'),
         ('Free download', 'Telechargement gratuit'), ('Insert a SIM card to buy this game.', 'Inserez une carte SIM.'),
         ('this game is already installed.', 'ce jeu est deja installe.'), ('Not enough space.', 'Espace insuffisant.'),
         ('Free some space and try again.', 'Liberez de l\'espace.'), ('The download failed.', 'Echec du telechargement.'),
         ('Please try again later.', 'Reessayez plus tard.'), ('The download failed.', 'Echec du telechargement.'),
         ('Open the store page instead?', 'Ouvrir la page du magasin ?'), ('No connection', 'Pas de connexion'),
         ('Connect to the internet to download this game.', 'Connectez-vous pour telecharger ce jeu.'),
         ('OK', 'OK'), ('THE VIDEO COULD NOT BE LOADED.', 'LA VIDEO N\'A PAS PU ETRE CHARGEE.'),
         ('Settings', 'Parametres'), ('Trailer', 'Bande-annonce'), ('Play now', 'Jouer'), ('Expired', 'Expire')]
GAMES = HTML5 + PROMO + [g[:3] for g in FREEMIUM]


def u16(n): return struct.pack('<H', n)
def u32(n): return struct.pack('<I', n)
def text(s): b = s.encode('utf-8'); return u16(len(b)) + b
def text_list(items): return u16(len(items)) + b''.join(text(s) for s in items)


def png(w, h, colour):
    r, g, b = int(colour[1:3], 16), int(colour[3:5], 16), int(colour[5:7], 16)
    raw = b''.join(b'\0' + bytes((r, g, b)) * w for _ in range(h))
    chunk = lambda t, d: u32be(len(d)) + t + d + u32be(zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
def u32be(n): return struct.pack('>I', n & 0xffffffff)
def image(w, h, colour): p = png(w, h, colour); return u16(len(p)) + p


def header():
    d = u16(0) + text_list(LANGS)
    for s in ('Game', '', '', '', 'default'):      # game name, sms in/out, promo message, profile
        d += text(s)
    d += u16(0) + u16(2) + u16(0)                   # (unused), images in entry 2, alternate more-game image
    d += text('800x480') + text('800x480')          # resolution set and key (2-byte image sizes)
    d += u16(0) + u16(1)                            # (unused), welcome page flag
    d += text_list([g[0] for g in HTML5]) + b''.join(u16(i) for i in range(len(HTML5)) for _ in LANGS)
    for games in (PROMO, FREEMIUM):                 # one screenshot each; layout and shot pool index = game index
        d += text_list([g[0] for g in games]) + b''.join(u16(1) for _ in games)
        d += b''.join(b''.join(u16(i) for _ in LANGS) + b''.join(u16(i) for _ in LANGS) for i in range(len(games)))
    return d


def strings(k):
    table = [GENERIC.get(i, ('', ''))[k] for i in range(40)] + [n[k] for n in NAMED] + [g[1] for g in GAMES]
    data = b''; ends = []
    for s in table:
        data += s.encode('utf-8'); ends.append(len(data))
    block = u16(len(data)) + data + u16(0) + u16(len(table)) + b''.join(u16(e) for e in ends[:-1])
    return u16(len(block)) + block


def category(games, with_shots):
    d = b''.join(image(64, 64, g[2]) for g in games)            # icons
    d += b''.join(image(240, 120, g[2]) for g in games)         # splash images
    d += b''.join(image(240, 120, g[2]) for g in games)         # layout (logo) pool
    if with_shots:
        d += b''.join(image(240, 160, g[2]) for g in games)     # screenshot pool
    return d


entries = [header(), b''.join(strings(k) for k in range(len(LANGS))),
           image(64, 64, '#FFFFFF') + image(64, 64, '#CCCCCC'),  # play button, pressed play button
           category(HTML5, False), category(PROMO, True), category(FREEMIUM, True)]
offsets = [0]
for e in entries:
    offsets.append(offsets[-1] + len(e))
with open('src/main/assets/dataIGP', 'wb') as f:
    f.write(u16(len(offsets)) + b''.join(u32(o) for o in offsets) + b''.join(entries))

feed = []
for g in GAMES:
    typ = 'premium' if g in PROMO else 'html5' if g in HTML5 else 'freemium'
    code = next((f[3] for f in FREEMIUM if f[0] == g[0]), g[0])
    feed.append({'id': code, 'name': g[1], 'type': typ, 'en': '<b>%s</b>: a game to try.' % g[1],
                 'fr': '<b>%s</b> : un jeu a essayer.' % g[1], 'wap_keypoints': g[1], 'expiry_date': '2099-01-01 00:00:00'})
with open('src/main/res/raw/data_igp', 'w') as f:
    json.dump({'games': feed}, f, indent=1)
    f.write('\n')
