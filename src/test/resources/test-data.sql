-- test rows, loaded once by AbstractControllerTest

-- apps and push settings
INSERT INTO app (id, partner, version, url, create_time) VALUES (201, NULL, '1.0', 'http://localhost/app.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (202, 201, '2.0', 'http://localhost/p.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (203, 201, '2.1', 'http://localhost/p.apk', '2026-02-01 00:00:00');
INSERT INTO baiduyun (id, partner, api_key, secret_key) VALUES (201, 201, 'k', 's');

-- shop
INSERT INTO goods_type (id, name) VALUES (700, '图书'), (701, '文具');
INSERT INTO goods (id, goods_type_id, name, price, weight) VALUES (700, 700, '读书笔记本', 12.345, 1.5),
	(701, 700, '书签', 1.004, 0), (702, 701, '铅笔', 2.004, 0);
INSERT INTO attribute (id, name, attr_order) VALUES (700, '颜色', 2), (701, '尺码', 1);
INSERT INTO goods_attribute (id, goods_id, attribute_id, att_value) VALUES (700, 700, 700, 'red,blue'), (701, 700, 701, 'S,M');

-- clubs and club articles
INSERT INTO users (id, username, nickname, phone, source) VALUES (501, 't5_member', '会员', '13900000501', 1);
INSERT INTO club (id, circle, title, intro_image, service_phone, website, index_image) VALUES (501, 500, '免费俱乐部', 'a.jpg,b.jpg', '400-501', 'http://localhost/c', 'i.jpg');
INSERT INTO club (id, circle, title) VALUES (502, 500, '付费俱乐部');
INSERT INTO club (id, circle, title) VALUES (503, 501, '别处俱乐部');
INSERT INTO club_pay_type (club, pay_type_id, description, vip_rank, valid_days) VALUES (502, 1, '月卡', 2, 30);
INSERT INTO club_pay_type (club, pay_type_id, description, vip_rank, valid_days) VALUES (502, 2, '终身卡', 3, NULL);
INSERT INTO club_user (id, club, username, vip_rank, card) VALUES (501, 501, 't5_member', 1, '501000001');
INSERT INTO club_module (id, club, title, type_id) VALUES (501, 501, '活动', 3);
INSERT INTO club_top (id, club, title, brief, create_time, create_by) VALUES (501, 501, '公告', '欢迎', '2026-01-01 00:00:00', 'admin');
INSERT INTO message (id, username, message_type_id, sender, content_title, content, status, club) VALUES (501, 't5_member', 1, 'admin', '通知', '正文', 0, 501);
INSERT INTO message (id, username, message_type_id, sender, content_title, status, club) VALUES (502, 't5_member', 2, 'admin', '已读', 1, 501);
INSERT INTO club_article (id, club, title, author, body, brief, image, created_time) VALUES (501, 501, '旧文', 't5_member', '全文', '全', '/x.jpg', '2026-01-01 00:00:00');

-- circles, tops, paid joining, businesses, activities, leaders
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

-- friends, walls, messages, chat
INSERT INTO users (username, nickname) VALUES ('t6_author', 'Author');
INSERT INTO article (id, title, brief, image, circle, author, author_nickname) VALUES (600, 'Wall one', 'b600', '/a600.png', 0, 't6_author', 'Author'), (601, 'Wall two', 'b601', NULL, 0, 't6_author', 'Author');
INSERT INTO article_sign (id, username, article, circle, sign_time) VALUES (600, 't6_old', 600, 0, '2026-01-01 10:00:00'), (601, 't6_old', 601, 0, '2026-01-02 10:00:00');
INSERT INTO comment (id, article, username, content, comment_time) VALUES (600, 600, 't6_old', 'old words', '2026-01-01 11:00:00');
INSERT INTO friend (username, friend, status, remark, create_time) VALUES ('t6_pal', 't6_live', 0, 'Live!', '2026-01-01 00:00:00'), ('t6_live', 't6_pal', 0, NULL, '2026-01-01 00:00:00'),
	('t6_rm', 't6_rmf', 0, NULL, '2026-01-01 00:00:00'), ('t6_rmf', 't6_rm', 0, NULL, '2026-01-01 00:00:00');
INSERT INTO chat_account (username, sub_account_sid, voip_account, voip_pwd, sub_token) VALUES ('t6_fb', 'sid600', '80000000000600', 'pwd600', 'tok600');
INSERT INTO message (id, username, message_type_id, content, create_time) VALUES (600, 't6_m', 601, 'first', '2026-01-01 00:00:00'),
	(601, 't6_m', 601, 'second', '2026-01-03 00:00:00'), (602, 't6_m', 602, 'other', '2026-01-02 00:00:00'),
	(603, 't6_n', 601, 'n1', '2026-01-01 00:00:00'), (604, 't6_n', 601, 'n2', '2026-01-02 00:00:00'), (605, 't6_n', 602, 'n3', '2026-01-01 00:00:00');

-- articles and comments
INSERT INTO users (id, username, nickname, icon, rank) VALUES (301, 't3_author', '作者', '/i/t3.png', 3);
INSERT INTO circle (id, title) VALUES (302, '书虫');
INSERT INTO article (id, title, circle, score, comment_count, created_time) VALUES (301, 'A', 301, 5, 0, '2026-01-01'),
(302, 'B', 301, 1, 10, '2026-01-02'), (303, 'C', 301, 3, 0, '2026-01-03'), (311, 'D', 302, 4, 0, '2026-01-04'),
(312, 'E', 302, 2, 0, '2026-01-05'), (313, 'F', 302, 0, 0, '2026-01-06'), (321, 'G', 304, 0, 0, '2026-01-07'), (331, 'H', 305, 0, 0, '2026-01-08');
UPDATE article SET author = 't3_author', author_nickname = '作者', body = 'e' WHERE id IN (301, 312, 313);
INSERT INTO article (id, title, circle, partner) VALUES (304, 'other partner', 301, 399);
INSERT INTO article (id, title, circle, disabled) VALUES (305, 'disabled', 301, TRUE);

-- articles a reader sees: disabled and other partners left out
INSERT INTO article (id, title, circle, score, partner, disabled) VALUES (1001, 'shown', 1001, 1, NULL, FALSE),
(1002, 'hidden', 1001, 5, NULL, TRUE), (1003, 'partner', 1001, 9, 399, FALSE), (1004, 'I', 1002, 0, NULL, FALSE), (1005, 'J', 1002, 0, NULL, FALSE);

-- partner circles and a reader's joined circles
INSERT INTO circle (id, title, partner) VALUES (1101, 'shared', NULL), (1102, 'p399', 399);
INSERT INTO users (username, nickname) VALUES ('t11_reader', 'R');
INSERT INTO joined_circle (circle, username, rank) VALUES (0, 't11_reader', 9), (1101, 't11_reader', 1);
