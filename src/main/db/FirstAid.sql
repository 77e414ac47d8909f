-- 急救指南: 每条一个场景, makecall 说何时打 120, do_step1..7 是处理步骤 (不用的为 NULL, 界面只显示非空的), go_doctor 说何时就医
CREATE TABLE tb_aid (id INTEGER PRIMARY KEY, e_name TEXT, c_name TEXT, makecall TEXT,
  do_step1 TEXT, do_step2 TEXT, do_step3 TEXT, do_step4 TEXT, do_step5 TEXT, do_step6 TEXT, do_step7 TEXT,
  go_doctor TEXT, remarks TEXT);
INSERT INTO tb_aid VALUES (1, 'Burns', '烧烫伤', '大面积烧伤或伤及面部、呼吸道时立即拨打120。',
  '立即脱离热源。', '用流动的凉水冲洗伤处15至20分钟。', '小心除去伤处的戒指、手表等物品。', '用干净的纱布轻轻覆盖伤处。', '不要涂抹牙膏、酱油等。', NULL, NULL,
  '水疱较大、伤处发白或焦黑、伤者是儿童或老人时应尽快就医。', '不要自行刺破水疱。');
INSERT INTO tb_aid VALUES (2, 'Nosebleed', '鼻出血', '压迫20分钟仍出血不止或伴有头部外伤时拨打120。',
  '坐下，身体稍向前倾。', '用拇指和食指捏紧鼻翼两侧10至15分钟。', '用嘴呼吸，不要仰头。', '可在鼻梁处冷敷。', NULL, NULL, NULL,
  '经常反复出血或出血量大时应去医院。', '不要把头后仰，以免血液流入喉咙。');
INSERT INTO tb_aid VALUES (3, 'Choking', '气道异物', '患者不能说话、呼吸困难、面色发紫时立即拨打120。',
  '鼓励患者用力咳嗽。', '站在患者身后，双臂环抱其腰部。', '一手握拳，拳眼顶在肚脐上方两横指处。', '另一手抱住拳头，快速向内向上冲击。', '重复冲击直到异物排出。', '患者失去意识时，平放并开始心肺复苏。', NULL,
  '异物排出后仍有咳嗽、胸痛时应就医检查。', '一岁以下婴儿应改用拍背和胸部按压。');
INSERT INTO tb_aid VALUES (4, 'Heatstroke', '中暑', '体温很高、神志不清或抽搐时立即拨打120。',
  '迅速移到阴凉通风处。', '解开衣扣，让患者平躺。', '用湿毛巾擦身或扇风降温。', '神志清醒时少量多次饮用淡盐水。', NULL, NULL, NULL,
  '降温后仍头晕、呕吐、乏力时应就医。', '不要一次大量饮水。');
