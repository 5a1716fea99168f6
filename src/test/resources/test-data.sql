-- test rows, loaded once by AbstractControllerTest

-- issue 2
INSERT INTO app (id, partner, version, url, create_time) VALUES (201, NULL, '1.0', 'http://localhost/app.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (202, 201, '2.0', 'http://localhost/p.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (203, 201, '2.1', 'http://localhost/p.apk', '2026-02-01 00:00:00');
INSERT INTO baiduyun (id, partner, api_key, secret_key) VALUES (201, 201, 'k', 's');

-- issue 4
INSERT INTO users (id, username, nickname, rank, source) VALUES (401, 't4_a', 'A', 3, 1), (402, 't4_b', 'B', 2, 1);
INSERT INTO circle (id, title, pay_style, enabled) VALUES (401, 't4free', '0', 1), (402, 't4paid', '1', 1), (403, 't4off', NULL, 0), (404, 't4cache', '0', 1);
INSERT INTO circle_pay_type (circle, pay_type_id, description) VALUES (402, 1, '10元');
INSERT INTO joined_circle (circle, username, rank, contribution, week_contribution, join_time) VALUES
	(401, 't4_a', 2, 50, 5, '2026-01-01 00:00:00'), (401, 't4_b', 1, 30, 9, '2026-01-01 00:00:00'), (404, 't4_a', 5, 10, 0, '2026-01-02 00:00:00');
INSERT INTO article (id, title, circle) VALUES (401, 't4', 404);
INSERT INTO circle_top (id, circle, title) VALUES (401, 401, 'top1');
INSERT INTO service_type (id, name) VALUES (401, 'eat'), (402, 'fix');
INSERT INTO circle_service_type (circle, service_type) VALUES (401, 401);
INSERT INTO business (id, name, image) VALUES (401, 'shop', 'a.png,b.png');
INSERT INTO business_service_type (business, service_type) VALUES (401, 401);
INSERT INTO activity (id, circle, title, type, quota, frequency, sponsor, next_award_time) VALUES (401, 0, 'act', 1, 3, 2, 'sp', '2030-01-01 21:18:00');
INSERT INTO activity_result (activity, username, award_coins, award_contribution, sponsor, award_time) VALUES
	(401, 't4_a', 100, 100, 'old', DATEADD(DAY, -1, CURRENT_TIMESTAMP)), (401, 't4_b', 5, 5, 'x', DATEADD(DAY, -3, CURRENT_TIMESTAMP));
