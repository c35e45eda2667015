insert into users(id, name) values (1, 'alice'), (2, 'adam'), (3, 'bob');
