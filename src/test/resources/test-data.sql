-- test rows, loaded once by AbstractControllerTest

-- issue 2
INSERT INTO app (id, partner, version, url, create_time) VALUES (201, NULL, '1.0', 'http://localhost/app.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (202, 201, '2.0', 'http://localhost/p.apk', '2026-01-01 00:00:00');
INSERT INTO app (id, partner, version, url, create_time) VALUES (203, 201, '2.1', 'http://localhost/p.apk', '2026-02-01 00:00:00');
INSERT INTO baiduyun (id, partner, api_key, secret_key) VALUES (201, 201, 'k', 's');

-- issue 7
INSERT INTO goods_type (id, name) VALUES (700, '图书'), (701, '文具');
INSERT INTO goods (id, goods_type_id, name, price, weight) VALUES (700, 700, '读书笔记本', 12.345, 1.5),
	(701, 700, '书签', 1.004, 0), (702, 701, '铅笔', 2.004, 0);
INSERT INTO attribute (id, name, attr_order) VALUES (700, '颜色', 2), (701, '尺码', 1);
INSERT INTO goods_attribute (id, goods_id, attribute_id, att_value) VALUES (700, 700, 700, 'red,blue'), (701, 700, 701, 'S,M');
