-- 地址选择: 省 → 市 (parent_id 为省 id) → 区 (parent_id 为市 id); 港澳台没有市级
CREATE TABLE tb_area_province (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO tb_area_province VALUES (1, '北京');
INSERT INTO tb_area_province VALUES (2, '广东');
INSERT INTO tb_area_province VALUES (3, '湖北');
INSERT INTO tb_area_province VALUES (4, '香港');
INSERT INTO tb_area_province VALUES (5, '台湾');

CREATE TABLE tb_area_city (id INTEGER PRIMARY KEY, name TEXT, parent_id INTEGER);
INSERT INTO tb_area_city VALUES (101, '北京', 1);
INSERT INTO tb_area_city VALUES (201, '广州', 2);
INSERT INTO tb_area_city VALUES (202, '东莞', 2);
INSERT INTO tb_area_city VALUES (301, '武汉', 3);

CREATE TABLE tb_area_district (id INTEGER PRIMARY KEY, name TEXT, parent_id INTEGER);
INSERT INTO tb_area_district VALUES (10101, '东城区', 101);
INSERT INTO tb_area_district VALUES (10102, '海淀区', 101);
INSERT INTO tb_area_district VALUES (20101, '天河区', 201);
INSERT INTO tb_area_district VALUES (20102, '越秀区', 201);
INSERT INTO tb_area_district VALUES (30101, '武昌区', 301);
INSERT INTO tb_area_district VALUES (30102, '洪山区', 301);
