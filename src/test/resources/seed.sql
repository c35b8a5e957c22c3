-- The tests' database and rows; run as root: mariadb -uroot < src/test/resources/seed.sql
SET NAMES utf8mb4;
DROP DATABASE IF EXISTS bigeyesvideo;
CREATE DATABASE bigeyesvideo CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'iat'@'%' IDENTIFIED BY 'iat';
GRANT ALL ON bigeyesvideo.* TO 'iat'@'%';
USE bigeyesvideo;
CREATE TABLE team (id INT, name VARCHAR(20), avatar VARCHAR(40), point INT, rnk INT, chg VARCHAR(4), continent VARCHAR(10), rank_continent INT);
INSERT INTO team VALUES (11,'Alpha','/t/a.png',30,1,'up','Asia',1),(12,'Beta','http://img.x/b.png',20,2,'down','Europe',1);
