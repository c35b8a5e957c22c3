-- The tests' database and rows; run as root: mariadb -uroot < src/test/resources/seed.sql
SET NAMES utf8mb4;
DROP DATABASE IF EXISTS bigeyesvideo;
CREATE DATABASE bigeyesvideo CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'iat'@'%' IDENTIFIED BY 'iat';
GRANT ALL ON bigeyesvideo.* TO 'iat'@'%';
USE bigeyesvideo;
CREATE TABLE team (id INT, name VARCHAR(20), avatar VARCHAR(40), point INT, rnk INT, chg VARCHAR(4), continent VARCHAR(10), rank_continent INT);
INSERT INTO team VALUES (11,'Alpha','/t/a.png',30,1,'up','Asia',1),(12,'Beta','http://img.x/b.png',20,2,'down','Europe',1);
CREATE TABLE team_history (team_id INT, seq INT, win INT, lose INT);
INSERT INTO team_history VALUES (11,1,3,1),(11,2,2,2),(12,1,0,4);
CREATE TABLE player (pkey INT, nick VARCHAR(20), name VARCHAR(20), age INT, avatar VARCHAR(40), achievement VARCHAR(40), team_id INT);
INSERT INTO player VALUES (7,'Ace','Li Lei',21,'/p/7.png','MVP，Champion',11),(8,'Bo','Han Mei',NULL,'/p/8.png',NULL,11);
CREATE TABLE role (role_id INT, role_name VARCHAR(20));
INSERT INTO role VALUES (1,'Tank'),(2,'Mage');
CREATE TABLE hero (id INT, name VARCHAR(20), role_id INT, avatar VARCHAR(40), grp VARCHAR(10));
INSERT INTO hero VALUES (1,'Ashe',1,'/h/1.png','tank'),(2,'Bard',2,'/h/2.png','mage'),(3,'Cait',2,'/h/3.png','mage');
CREATE TABLE player_hero (hero_id INT, pkey INT, win INT, lose INT);
INSERT INTO player_hero VALUES (2,9,0,1),(1,7,5,2),(3,7,1,4);
CREATE TABLE player_team (join_time VARCHAR(10), pkey INT, leave_time VARCHAR(10), team_id INT);
INSERT INTO player_team VALUES ('2013-01',7,'2014-01',12),('2014-02',7,'2015-01',11);
CREATE TABLE video (id INT, pic_url VARCHAR(40), name VARCHAR(20), description VARCHAR(40), play_times INT, date VARCHAR(10), pkey INT);
INSERT INTO video VALUES (31,'/v/31.jpg','Final','Grand final',900,'2014-07-01',7),(32,'/v/32.jpg','Semi','Semi final',500,'2014-06-30',7),(33,'/v/33.jpg','Quarter','Last eight',100,'2014-06-29',7),(34,'/v/34.jpg','Intro','Opening',50,'2014-06-01',NULL);
CREATE TABLE news (id INT, pic_url VARCHAR(40), title VARCHAR(20), abstract VARCHAR(20), date VARCHAR(16));
INSERT INTO news SELECT seq, CONCAT('news/',seq,'.jpg'), CONCAT('title',seq), CONCAT('abstract',seq), '2014-07-15 09:00' FROM seq_1_to_20;
UPDATE news SET pic_url='http://cdn.x/20.jpg' WHERE id=20;
CREATE TABLE channel (id INT, competition_avatar VARCHAR(40), is_forecast INT, team_a_name VARCHAR(20), team_a_avatar VARCHAR(40), team_b_name VARCHAR(20), team_b_avatar VARCHAR(40));
INSERT INTO channel VALUES (41,'/c/cup.png',0,'Alpha','/t/a.png','Beta','/t/b.png'),(42,'/c/cup.png',1,'Beta','/t/b.png','Alpha','/t/a.png');
CREATE TABLE gallery (pic_url VARCHAR(40), video_id INT, video_list_id INT);
INSERT INTO gallery VALUES ('/g/a.jpg',1,50),('/g/b.jpg',2,50),('/g/c.jpg',3,60);
CREATE TABLE promote_section (id INT, name VARCHAR(20), type VARCHAR(10));
INSERT INTO promote_section VALUES (1,'Games','game'),(2,'Special','special');
CREATE TABLE promote_item (id INT, section VARCHAR(20), name VARCHAR(20), pic_url VARCHAR(40), description VARCHAR(40));
INSERT INTO promote_item VALUES (1,'Games','Cup','/i/cup.jpg','World cup'),(2,'Games','League','/i/league.jpg','League');
CREATE TABLE message (mid INT, uid INT, message VARCHAR(40), is_read INT);
INSERT INTO message VALUES (1,1,'hello',1),(2,1,'welcome',1),(3,2,'other',1);
-- the reset that DeleteMessageSteps.updateDataToNotRead runs as a query
DELIMITER //
CREATE PROCEDURE reset_read(u INT) BEGIN UPDATE message SET is_read=0 WHERE uid=u; SELECT mid, is_read FROM message WHERE uid=u; END//
DELIMITER ;
CREATE TABLE comment (cid INT, vid INT, uid INT, nickname VARCHAR(20), comment VARCHAR(40));
INSERT INTO comment VALUES (1,5,1,'amy','nice'),(2,5,2,'bob','cool'),(3,6,200,'cat','hi');
CREATE TABLE history (uid INT, vid INT, duration INT, play_time INT, watch_time INT, os VARCHAR(10));
INSERT INTO history VALUES (1,12832,600,120,1400000000,'ios'),(1,31,300,60,1400000100,'android');
CREATE TABLE subscribe (uid INT, id INT, type INT, avatar VARCHAR(40), name VARCHAR(20));
INSERT INTO subscribe VALUES (1,7,4,'/s/m7.png','Final'),(1,7,2,'/s/a7.png','Anna'),(1,8,1,'/s/c8.png','Chan');
