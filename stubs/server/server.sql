-- Settings and bookings of the stand-in railway server (RailwayServer.java); the app never sees
-- them. The railway data itself is src/main/assets/railway.sql.

CREATE TABLE bookings(pnr TEXT, train TEXT, journey_date TEXT, src TEXT, dst TEXT, class TEXT, quota TEXT);
CREATE TABLE passengers(pnr TEXT, seq INTEGER, name TEXT, booking_status TEXT, current_status TEXT, coach TEXT, seat TEXT);
CREATE TABLE ad_config(package TEXT, ads TEXT, banner TEXT, native TEXT, interstitial TEXT, appopen TEXT, splash1 TEXT);
CREATE TABLE versions(package TEXT, latest_code INTEGER);

INSERT INTO bookings VALUES
('2456789012','12951','2025-03-10','NDLS','MMCT','3A','GN'),
('4123456789','12627','2025-04-02','BPL','NDLS','SL','TQ'),
('8765432109','12002','2025-05-20','AGC','BPL','CC','GN');

INSERT INTO passengers VALUES
('2456789012',1,'Passenger 1','CNF/B1/23/GN','CNF/B1/23','B1','23'),
('2456789012',2,'Passenger 2','CNF/B1/24/GN','CNF/B1/24','B1','24'),
('4123456789',1,'Passenger 1','WL/14/TQ','RAC/6','--','-'),
('4123456789',2,'Passenger 2','WL/15/TQ','CNF/S4/61','S4','61'),
('8765432109',1,'Passenger 1','CNF/C3/40/GN','CNF/C3/40','C3','40');

INSERT INTO ad_config VALUES
('elridex.pnrcheckstatus.trainstatus.mytrain.melbetor','1','/6499/railway/banner','null','null','null','/6499/railway/splash');

INSERT INTO versions VALUES
('elridex.pnrcheckstatus.trainstatus.mytrain.melbetor',8);
