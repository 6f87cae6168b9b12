-- The template library of a new station: Stations/default.mv.db is made from this by the build.
CREATE TABLE IF NOT EXISTS tblLibrary (
    Intro VARCHAR, Title VARCHAR, Artist VARCHAR, CD VARCHAR, Cat VARCHAR, Cart VARCHAR,
    Bin INT, Length VARCHAR, Tempo INT, Power INT, Daypart INT, Added VARCHAR, Year VARCHAR,
    Last VARCHAR, ALast VARCHAR, Spare1 VARCHAR, Spare2 VARCHAR);
CREATE TABLE IF NOT EXISTS tblArtist (Artist VARCHAR PRIMARY KEY, ALast VARCHAR);
