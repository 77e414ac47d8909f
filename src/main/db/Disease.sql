-- 用药助手的疾病分类: level 1 是大类, level 2 是其下的疾病 (parent_id 指向大类 id)
CREATE TABLE tb_disease (id INTEGER PRIMARY KEY, name TEXT, parent_id INTEGER, level INTEGER);
INSERT INTO tb_disease VALUES (1, '呼吸系统', 0, 1);
INSERT INTO tb_disease VALUES (2, '消化系统', 0, 1);
INSERT INTO tb_disease VALUES (3, '皮肤科', 0, 1);
INSERT INTO tb_disease VALUES (11, '感冒', 1, 2);
INSERT INTO tb_disease VALUES (12, '咳嗽', 1, 2);
INSERT INTO tb_disease VALUES (13, '支气管炎', 1, 2);
INSERT INTO tb_disease VALUES (14, '咽炎', 1, 2);
INSERT INTO tb_disease VALUES (15, '鼻炎', 1, 2);
INSERT INTO tb_disease VALUES (16, '肺炎', 1, 2);
INSERT INTO tb_disease VALUES (21, '胃炎', 2, 2);
INSERT INTO tb_disease VALUES (22, '腹泻', 2, 2);
INSERT INTO tb_disease VALUES (23, '便秘', 2, 2);
INSERT INTO tb_disease VALUES (24, '肠炎', 2, 2);
INSERT INTO tb_disease VALUES (31, '湿疹', 3, 2);
INSERT INTO tb_disease VALUES (32, '荨麻疹', 3, 2);
INSERT INTO tb_disease VALUES (33, '皮炎', 3, 2);
