-- test rows, loaded once by AbstractControllerTest

-- issue 2
INSERT INTO app (id, partner, version, url, create_time) VALUES (201, NULL, '1.0', 'http://localhost/app.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (202, 201, '2.0', 'http://localhost/p.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (203, 201, '2.1', 'http://localhost/p.apk', '2026-02-01 00:00:00');
INSERT INTO baiduyun (id, partner, api_key, secret_key) VALUES (201, 201, 'k', 's');
