-- Bundled database, built with: sqlite3 target/assets/potager.db < src/main/sql/potager.sql
-- Periods are comma-separated month numbers (1..12) without spaces.

PRAGMA user_version = 11;

BEGIN TRANSACTION;

CREATE TABLE vegetables (
    _id integer primary key autoincrement,
    name text not null,
    name_en text,
    description text,
    desc_en text,
    family text,
    type text,
    picture text,
    custom_picture blob,
    width integer,
    height integer,
    duration integer,
    exposure integer,
    harvest_instructions text,
    seed_instructions text,
    tip text,
    harvest_period text,
    seed_period text,
    seed_period2 text,
    plant_period text,
    protected_seed_period text,
    varieties text,
    need_water integer default 0,
    need_corner integer default 0,
    need_height integer default 0,
    favorite integer default 0,
    user_created integer default 0
);

-- A row means: "vegetable" likes / avoids "other" as a neighbour.
CREATE TABLE appreciate (vegetable integer, other integer);
CREATE TABLE avoid (vegetable integer, other integer);

CREATE TABLE potagers (
    _id integer primary key autoincrement,
    name text not null,
    comment text,
    year integer not null,
    x integer not null,
    y integer not null
);

-- One row per month; the rows of one planning share planif_group.
CREATE TABLE planification (
    _id integer primary key autoincrement,
    potager_id integer,
    legume_id integer,
    x integer,
    y integer,
    month integer,
    planif_group text,
    tag_seed integer default 0,
    tag_plant integer default 0,
    tag_harvest integer default 0,
    seed_timestamp integer default 0,
    plant_timestamp integer default 0,
    harvest_timestamp integer default 0,
    creation_timestamp integer default 0,
    comment text
);

-- A harvest points to a planning group.
CREATE TABLE recolte (
    _id integer primary key autoincrement,
    planification text,
    date integer,
    quantity integer,
    unit text,
    comment text,
    x integer,
    y integer,
    picture blob
);

INSERT INTO vegetables (_id, name, name_en, description, desc_en, family, type, picture,
    width, height, duration, exposure, harvest_instructions, seed_instructions, tip,
    harvest_period, seed_period, seed_period2, plant_period, protected_seed_period, varieties,
    need_water, need_corner, need_height)
VALUES
(1, 'Tomate', 'Tomato',
    'Plante du soleil aux fruits rouges et charnus, reine du potager d''été.',
    'Sun-loving plant with fleshy red fruits, the queen of the summer garden.',
    'Solanacées', 'Légume-fruit', 'tomate.png', 60, 150, 6, 1,
    'Cueillir les fruits bien colorés, au fur et à mesure de leur maturité.',
    'Semer au chaud sous abri, puis repiquer en godets avant de planter après les gelées.',
    'Supprimer les gourmands et pailler le pied pour garder la fraîcheur.',
    '7,8,9,10', '', '', '5,6', '2,3,4', 'Cœur de bœuf, Marmande, Cerise',
    1, 0, 1),
(2, 'Carotte', 'Carrot',
    'Racine orange et sucrée, facile à cultiver en sol léger.',
    'Sweet orange root, easy to grow in light soil.',
    'Apiacées', 'Légume-racine', 'carotte.png', 5, 30, 4, 1,
    'Arracher les racines quand elles ont atteint leur taille, par temps sec.',
    'Semer en lignes peu profondes puis éclaircir à 5 cm.',
    'Associer au poireau pour éloigner la mouche de la carotte.',
    '6,7,8,9,10,11', '3,4,5,6,7', '', '', '', 'Nantaise, Chantenay, Touchon',
    0, 0, 0),
(3, 'Laitue', 'Lettuce',
    'Salade tendre à croissance rapide, à semer toute la belle saison.',
    'Tender fast-growing salad, to sow all through the warm season.',
    'Astéracées', 'Légume-feuille', 'laitue.png', 30, 25, 3, 2,
    'Couper la pomme au ras du sol le matin, quand elle est bien formée.',
    'Semer en surface, sous abri en hiver puis en pleine terre dès le printemps.',
    'Semer un peu toutes les trois semaines pour récolter sans interruption.',
    '5,6,7,8,9,10', '3,4,5,6,7,8', '', '4,5,6,7,8,9', '1,2', 'Batavia, Feuille de chêne, Romaine',
    1, 0, 0),
(4, 'Haricot', 'Bean',
    'Légumineuse aux gousses vertes, qui enrichit le sol en azote.',
    'Legume with green pods that adds nitrogen to the soil.',
    'Fabacées', 'Légume-graine', 'haricot.png', 40, 50, 3, 1,
    'Cueillir les gousses jeunes, tous les deux ou trois jours.',
    'Semer en poquets dans une terre réchauffée, sans repiquage.',
    'Butter les pieds quand ils atteignent 15 cm.',
    '7,8,9,10', '5,6,7', '', '', '', 'Nain, Mangetout, Coco',
    1, 0, 0),
(5, 'Poireau', 'Leek',
    'Légume rustique au long fût blanc, récolté tout l''hiver.',
    'Hardy vegetable with a long white shaft, harvested all winter.',
    'Amaryllidacées', 'Légume-tige', 'poireau.png', 15, 60, 8, 1,
    'Arracher à la fourche au fur et à mesure des besoins.',
    'Semer en pépinière, puis repiquer quand les plants ont la grosseur d''un crayon.',
    'Raccourcir racines et feuilles au repiquage et butter pour blanchir le fût.',
    '1,2,3,9,10,11,12', '4,5', '', '6,7', '2,3', 'Bleu de Solaise, Monstrueux de Carentan',
    0, 0, 0),
(6, 'Courgette', 'Courgette',
    'Cucurbitacée très productive qui demande de la place et de l''eau.',
    'Very productive squash that needs room and water.',
    'Cucurbitacées', 'Légume-fruit', 'courgette.png', 100, 60, 4, 1,
    'Cueillir les fruits jeunes, vers 20 cm, pour prolonger la production.',
    'Semer en godets sous abri ou directement en place après les gelées.',
    'Placer en bout de rang : un seul pied occupe un mètre carré.',
    '7,8,9,10', '5,6', '', '5,6', '4', 'Verte de Milan, Ronde de Nice, Jaune',
    1, 1, 0),
(7, 'Chou', 'Cabbage',
    'Chou pommé d''automne, gros consommateur d''engrais.',
    'Autumn head cabbage that needs a rich soil.',
    'Brassicacées', 'Légume-feuille', 'chou.png', 50, 40, 6, 1,
    'Couper la pomme quand elle est ferme au toucher.',
    'Semer en pépinière puis repiquer à 50 cm en tous sens.',
    'Protéger des piérides avec un voile fin.',
    '10,11,12', '3,4,5,6', '', '5,6,7', '', 'Cœur de bœuf, Milan, Chou rouge',
    1, 0, 0),
(8, 'Radis', 'Radish',
    'Petite racine croquante prête à récolter en un mois.',
    'Small crunchy root ready to pick within a month.',
    'Brassicacées', 'Légume-racine', 'radis.png', 3, 15, 1, 2,
    'Arracher dès que les racines ont la taille d''une bille.',
    'Semer clair en ligne, au printemps puis de nouveau à la fin de l''été.',
    'Arroser souvent : un radis qui manque d''eau devient piquant.',
    '4,5,6,9,10', '3,4,5', '8,9', '', '', 'Dix-huit jours, Rond écarlate, Noir d''hiver',
    1, 0, 0);

-- Companions (both directions)
INSERT INTO appreciate (vegetable, other) VALUES
(1, 2), (2, 1),
(1, 3), (3, 1),
(1, 5), (5, 1),
(2, 5), (5, 2),
(2, 3), (3, 2),
(2, 8), (8, 2),
(3, 8), (8, 3),
(3, 7), (7, 3),
(4, 6), (6, 4),
(4, 2), (2, 4);

INSERT INTO avoid (vegetable, other) VALUES
(1, 7), (7, 1),
(4, 5), (5, 4);

COMMIT;
