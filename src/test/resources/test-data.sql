-- test rows, loaded once by AbstractControllerTest

-- issue 2
INSERT INTO app (id, partner, version, url, create_time) VALUES (201, NULL, '1.0', 'http://localhost/app.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (202, 201, '2.0', 'http://localhost/p.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (203, 201, '2.1', 'http://localhost/p.apk', '2026-02-01 00:00:00');
INSERT INTO baiduyun (id, partner, api_key, secret_key) VALUES (201, 201, 'k', 's');

-- issue 3
INSERT INTO users (id, username, nickname, icon, rank) VALUES (301, 't3_author', '作者', '/i/t3.png', 3);
INSERT INTO circle (id, title) VALUES (302, '书虫');
INSERT INTO article (id, title, circle, score, comment_count, created_time) VALUES (301, 'A', 301, 5, 0, '2026-01-01'),
(302, 'B', 301, 1, 10, '2026-01-02'), (303, 'C', 301, 3, 0, '2026-01-03'), (311, 'D', 302, 4, 0, '2026-01-04'),
(312, 'E', 302, 2, 0, '2026-01-05'), (313, 'F', 302, 0, 0, '2026-01-06'), (321, 'G', 304, 0, 0, '2026-01-07'), (331, 'H', 305, 0, 0, '2026-01-08');
UPDATE article SET author = 't3_author', author_nickname = '作者', body = 'e' WHERE id IN (301, 312, 313);
INSERT INTO article (id, title, circle, partner) VALUES (304, 'other partner', 301, 399);
INSERT INTO article (id, title, circle, disabled) VALUES (305, 'disabled', 301, TRUE);
