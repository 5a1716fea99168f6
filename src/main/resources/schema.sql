-- 启动时执行: 建立缺失的表

-- users, login, apps, push settings
CREATE TABLE IF NOT EXISTS users (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL UNIQUE,
	password VARCHAR(128),
	nickname VARCHAR(64),
	icon VARCHAR(255),
	introduction VARCHAR(512),
	phone VARCHAR(32),
	email VARCHAR(128),
	phone_binding BOOLEAN DEFAULT FALSE,
	enabled BOOLEAN DEFAULT TRUE,
	key_count INT DEFAULT 6,
	rank INT DEFAULT 1,
	source INT DEFAULT 1,
	partner BIGINT,
	last_modified TIMESTAMP,
	channel_id VARCHAR(64),
	user_id VARCHAR(64),
	attention_user_count INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS user_baiduyun (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	channel_id VARCHAR(64),
	user_id VARCHAR(64),
	partner BIGINT
);

CREATE TABLE IF NOT EXISTS login_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	login_time TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS mobile_contacts (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	contacts CLOB,
	create_time TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS app (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	partner BIGINT,
	version VARCHAR(32) NOT NULL,
	url VARCHAR(255),
	description VARCHAR(1024),
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS baiduyun (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	partner BIGINT,
	api_key VARCHAR(64),
	secret_key VARCHAR(64)
);

-- shop
CREATE TABLE IF NOT EXISTS goods_type (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS goods (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_type_id BIGINT NOT NULL,
	goods_sn VARCHAR(32),
	name VARCHAR(128) NOT NULL,
	price DECIMAL(12,3) NOT NULL,
	score INT DEFAULT 0 NOT NULL,
	store INT DEFAULT 0 NOT NULL,
	store_place VARCHAR(128),
	weight DECIMAL(12,3) DEFAULT 0 NOT NULL,
	is_new TINYINT DEFAULT 0 NOT NULL,
	is_hot TINYINT DEFAULT 0 NOT NULL,
	is_best TINYINT DEFAULT 0 NOT NULL,
	introduction VARCHAR(1000),
	logo VARCHAR(255),
	intro_image VARCHAR(255),
	remark VARCHAR(1000),
	supply VARCHAR(128),
	supply_phone VARCHAR(32),
	sale_number INT DEFAULT 0 NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_goods_type ON goods (goods_type_id);
-- 属性定义, 如 颜色、尺码
CREATE TABLE IF NOT EXISTS attribute (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64) NOT NULL,
	att_type INT DEFAULT 0 NOT NULL,
	attr_order INT DEFAULT 0 NOT NULL
);
-- 商品的属性, att_value 为逗号分隔的可选值
CREATE TABLE IF NOT EXISTS goods_attribute (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_id BIGINT NOT NULL,
	attribute_id BIGINT NOT NULL,
	att_value VARCHAR(1000)
);
CREATE INDEX IF NOT EXISTS idx_goods_attribute_goods ON goods_attribute (goods_id);
-- att_value: 所选属性 "属性id=值&@属性id=值"
CREATE TABLE IF NOT EXISTS cart (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	goods_id BIGINT NOT NULL,
	num INT NOT NULL,
	att_value VARCHAR(1000)
);
CREATE INDEX IF NOT EXISTS idx_cart_username ON cart (username);
-- status: 0 待付款, 1 已取消
CREATE TABLE IF NOT EXISTS orders (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	order_sn VARCHAR(32) NOT NULL UNIQUE,
	username VARCHAR(64) NOT NULL,
	total_amount DECIMAL(15,3) NOT NULL,
	delivery_fee DECIMAL(12,2) DEFAULT 0 NOT NULL,
	status INT NOT NULL,
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_orders_username ON orders (username);
CREATE TABLE IF NOT EXISTS order_item (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	order_sn VARCHAR(32) NOT NULL,
	goods_id BIGINT NOT NULL,
	num INT NOT NULL,
	price DECIMAL(12,3) NOT NULL,
	amount DECIMAL(15,3) NOT NULL,
	att_value VARCHAR(1000)
);
CREATE INDEX IF NOT EXISTS idx_order_item_sn ON order_item (order_sn);

-- articles and comments
CREATE TABLE IF NOT EXISTS article (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	body CLOB,
	brief VARCHAR(255),
	image VARCHAR(2048),
	circle BIGINT DEFAULT 0 NOT NULL,
	author VARCHAR(64),
	author_nickname VARCHAR(64),
	partner BIGINT,
	score INT DEFAULT 0 NOT NULL,
	comment_count INT DEFAULT 0 NOT NULL,
	created_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
	last_modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	disabled BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_article_circle ON article (circle);

-- 挑选到自己列表的文章, downloaded: 已下载到设备
CREATE TABLE IF NOT EXISTS article_pick (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	article BIGINT NOT NULL,
	circle BIGINT NOT NULL,
	pick_time TIMESTAMP NOT NULL,
	downloaded BOOLEAN DEFAULT FALSE NOT NULL,
	UNIQUE (username, article)
);

-- 插旗
CREATE TABLE IF NOT EXISTS article_sign (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	article BIGINT NOT NULL,
	circle BIGINT NOT NULL,
	sign_time TIMESTAMP NOT NULL,
	UNIQUE (username, article)
);

-- 设备上保留(type 0)或删除(type 1)的文章
CREATE TABLE IF NOT EXISTS article_collect (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	article BIGINT NOT NULL,
	circle BIGINT NOT NULL,
	type INT NOT NULL,
	collect_time TIMESTAMP NOT NULL,
	UNIQUE (username, article)
);

CREATE TABLE IF NOT EXISTS comment (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	article BIGINT NOT NULL,
	username VARCHAR(64) NOT NULL,
	content VARCHAR(2048) NOT NULL,
	comment_time TIMESTAMP NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_comment_article ON comment (article);

-- circles, circle tops, paid joining, businesses, activities, leaders
CREATE TABLE IF NOT EXISTS circle (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(128) NOT NULL,
	icon VARCHAR(255),
	introduction VARCHAR(1024),
	active INT DEFAULT 1,
	enabled INT DEFAULT 1,
	partner BIGINT,
	pay_style VARCHAR(8) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS joined_circle (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT NOT NULL,
	username VARCHAR(64) NOT NULL,
	rank INT DEFAULT 1,
	contribution BIGINT DEFAULT 0,
	week_contribution BIGINT DEFAULT 0,
	is_hide BOOLEAN DEFAULT FALSE,
	join_time TIMESTAMP,
	UNIQUE (circle, username)
);

CREATE TABLE IF NOT EXISTS circle_top (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT NOT NULL,
	title VARCHAR(255),
	content CLOB,
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS circle_pay_type (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT NOT NULL,
	pay_type_id BIGINT NOT NULL,
	description VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS service_type (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS circle_service_type (
	circle BIGINT NOT NULL,
	service_type BIGINT NOT NULL,
	PRIMARY KEY (circle, service_type)
);

CREATE TABLE IF NOT EXISTS business (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(128),
	icon VARCHAR(255),
	image VARCHAR(1536),
	introduction VARCHAR(1024),
	service_phone VARCHAR(32),
	address VARCHAR(255),
	latitude DOUBLE
);

CREATE TABLE IF NOT EXISTS business_service_type (
	business BIGINT NOT NULL,
	service_type BIGINT NOT NULL,
	PRIMARY KEY (business, service_type)
);

CREATE TABLE IF NOT EXISTS activity (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT DEFAULT 0,
	title VARCHAR(255) NOT NULL,
	type INT NOT NULL,
	quota INT DEFAULT 0,
	frequency INT DEFAULT 1,
	sponsor VARCHAR(255),
	next_award_time TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS activity_result (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	activity BIGINT NOT NULL,
	username VARCHAR(64) NOT NULL,
	award_coins DECIMAL(12, 2),
	award_contribution BIGINT,
	sponsor VARCHAR(255),
	award_time TIMESTAMP NOT NULL
);

-- friends, walls, messages, chat
-- 朋友关系: status 0 朋友, 1 关注, 2 申请中; remark 是 username 给 friend 的备注
CREATE TABLE IF NOT EXISTS friend (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	friend VARCHAR(64) NOT NULL,
	status INT NOT NULL,
	remark VARCHAR(64),
	reason VARCHAR(255),
	create_time TIMESTAMP NOT NULL,
	UNIQUE (username, friend)
);

-- 墙: 用户对文章的动作; type 1 插旗 (source 为 article_sign.id), 2 评论 (source 为 comment.id)
CREATE TABLE IF NOT EXISTS my_wall (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	type INT NOT NULL,
	article BIGINT NOT NULL,
	source BIGINT NOT NULL,
	operate_time TIMESTAMP NOT NULL,
	UNIQUE (type, source)
);
CREATE INDEX IF NOT EXISTS idx_my_wall_username ON my_wall (username);

-- 用户消息: status 0 未读, 1 已读
CREATE TABLE IF NOT EXISTS message (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	message_type_id BIGINT,
	sender VARCHAR(64),
	sender_nickname VARCHAR(64),
	sender_icon VARCHAR(255),
	content_title VARCHAR(255),
	brief VARCHAR(512),
	content CLOB,
	status INT DEFAULT 0 NOT NULL,
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_message_username ON message (username);

-- 语音聊天子账号
CREATE TABLE IF NOT EXISTS chat_account (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL UNIQUE,
	sub_account_sid VARCHAR(64) NOT NULL,
	voip_account VARCHAR(32) NOT NULL,
	voip_pwd VARCHAR(32) NOT NULL,
	sub_token VARCHAR(64) NOT NULL,
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- clubs and club articles
CREATE TABLE IF NOT EXISTS club (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT NOT NULL,
	title VARCHAR(128) NOT NULL,
	icon VARCHAR(255),
	introduction VARCHAR(1024),
	intro_image VARCHAR(1024),
	bmusic VARCHAR(255),
	service_phone VARCHAR(32),
	website VARCHAR(255),
	index_image VARCHAR(255)
);

-- 俱乐部的付费类型; 有付费类型的俱乐部须选其一才能加入. valid_days为空表示不过期
CREATE TABLE IF NOT EXISTS club_pay_type (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	club BIGINT NOT NULL,
	pay_type_id BIGINT NOT NULL,
	description VARCHAR(255),
	vip_rank INT,
	valid_days INT,
	UNIQUE (club, pay_type_id)
);

CREATE TABLE IF NOT EXISTS club_user (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	club BIGINT NOT NULL,
	username VARCHAR(64) NOT NULL,
	vip_rank INT,
	card VARCHAR(32),
	expire_time TIMESTAMP,
	inviter VARCHAR(64),
	address VARCHAR(255),
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	UNIQUE (club, username)
);

CREATE TABLE IF NOT EXISTS club_module (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	club BIGINT NOT NULL,
	title VARCHAR(128),
	image VARCHAR(255),
	type_id INT
);

CREATE TABLE IF NOT EXISTS club_top (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	club BIGINT NOT NULL,
	title VARCHAR(255),
	brief VARCHAR(2048),
	image VARCHAR(255),
	create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	create_by VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS club_article (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	club BIGINT NOT NULL,
	title VARCHAR(255),
	author VARCHAR(64),
	body CLOB,
	brief VARCHAR(255),
	image VARCHAR(1024),
	score INT DEFAULT 0,
	created_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS club_article_pick (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	circle BIGINT,
	club BIGINT,
	article BIGINT NOT NULL,
	username VARCHAR(64) NOT NULL,
	pick_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- 俱乐部发给成员的消息
ALTER TABLE message ADD COLUMN IF NOT EXISTS club BIGINT;
