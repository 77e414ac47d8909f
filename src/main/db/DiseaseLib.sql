-- 疾病库: 科室 (按 sort 排序) 和各科室的疾病, query_words 是搜索用的别名和症状词
CREATE TABLE tb_subject (id INTEGER PRIMARY KEY, number TEXT, subject_name TEXT, sort INTEGER);
INSERT INTO tb_subject VALUES (1, 'NK', '内科', 1);
INSERT INTO tb_subject VALUES (2, 'WK', '外科', 2);
INSERT INTO tb_subject VALUES (3, 'EK', '儿科', 3);
INSERT INTO tb_subject VALUES (4, 'PFK', '皮肤科', 4);

CREATE TABLE tb_condition_subject (id INTEGER PRIMARY KEY, condition_id INTEGER, condition_name TEXT, subject_id INTEGER, query_words TEXT);
INSERT INTO tb_condition_subject VALUES (1, 101, '感冒', 1, '上呼吸道感染 流鼻涕 发热 咳嗽');
INSERT INTO tb_condition_subject VALUES (2, 102, '胃炎', 1, '胃痛 恶心 反酸');
INSERT INTO tb_condition_subject VALUES (3, 103, '高血压', 1, '血压高 头晕 头痛');
INSERT INTO tb_condition_subject VALUES (4, 201, '阑尾炎', 2, '右下腹痛 盲肠炎');
INSERT INTO tb_condition_subject VALUES (5, 202, '骨折', 2, '外伤 肿胀 疼痛');
INSERT INTO tb_condition_subject VALUES (6, 301, '小儿腹泻', 3, '拉肚子 婴儿 腹泻');
INSERT INTO tb_condition_subject VALUES (7, 302, '手足口病', 3, '皮疹 发热 口腔溃疡');
INSERT INTO tb_condition_subject VALUES (8, 401, '湿疹', 4, '瘙痒 皮疹 红斑');
INSERT INTO tb_condition_subject VALUES (9, 101, '感冒', 3, '小儿感冒 发热 咳嗽');
INSERT INTO tb_condition_subject VALUES (10, 402, '荨麻疹', 4, '风疹块 风团 瘙痒 过敏');
