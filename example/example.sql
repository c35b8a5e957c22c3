-- The example's database; run as root: mariadb -uroot < example/example.sql
CREATE DATABASE IF NOT EXISTS bigeyesvideo_example;
CREATE USER IF NOT EXISTS 'iat'@'%' IDENTIFIED BY 'iat';
GRANT ALL ON bigeyesvideo_example.* TO 'iat'@'%';
USE bigeyesvideo_example;
CREATE OR REPLACE TABLE team_rank (rnk INT, team_id INT, avatar VARCHAR(60), name VARCHAR(20), point INT, chg VARCHAR(4));
INSERT INTO team_rank VALUES (1,101,'/team/101.png','Dragons',36,'up'),(2,102,'http://img.video-site.example/team/102.png','Tigers',30,'down');
