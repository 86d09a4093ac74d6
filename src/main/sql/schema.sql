-- Tables, sequences and functions of the application, on PostgreSQL.

create table tb_midia (
	ci_midia serial primary key,
	nm_arquivo varchar(255),
	ds_path varchar(255),
	tp_midia integer,
	fl_cadastro_equipe boolean,
	cd_professor_sige integer,
	cd_professor_externo integer
);

create table tb_midia_relacionada (
	ci_midia_relacionada serial primary key,
	cd_midia_pai integer not null,
	cd_midia_filho integer not null
);

create table tb_professor_externo (
	ci_professor_externo serial primary key,
	nr_cpf varchar(11),
	ds_email varchar(255),
	cd_escolaridade integer,
	cd_localidade integer,
	dt_nascimento date,
	nm_professor_externo varchar(255),
	nr_rg varchar(20),
	ds_senha varchar(32),
	fl_sexo char(1)
);

create table tb_modelo_atividade (
	ci_modelo_atividade serial primary key,
	nm_modelo_atividade varchar(255)
);

create table tb_aula (
	ci_aula serial primary key,
	nm_aula varchar(255),
	cd_professor_externo integer,
	cd_professor_sige integer,
	cd_perfil integer,
	nr_ordem integer
);

create table tb_aulas_turma (
	ci_aulas_turma serial primary key,
	cd_aula integer not null references tb_aula,
	cd_turma_externa integer,
	cd_turma_sige integer
);

create table tb_aula_modelo (
	ci_aula_modelo serial primary key,
	cd_aula integer not null references tb_aula,
	cd_modelo_atividade integer references tb_modelo_atividade,
	nm_aula_modelo varchar(255),
	nr_ordem integer
);

create table tb_estrutura_aula_modelo (
	ci_estrutura_aula_modelo serial primary key,
	cd_aula_modelo integer not null references tb_aula_modelo,
	cd_estrutura_modelo integer,
	ds_valor_estrutura text,
	nr_ordem integer,
	cd_midia_imagem integer,
	cd_midia_som integer,
	cd_midia_video integer,
	cd_midia_xml integer
);

-- A lesson imported into a class: the lesson and its link to the class; answers the lesson's id.
create function fc_insere_aula_importacao(p_nome varchar, p_professor_externo integer, p_professor_sige integer,
		p_turma_externa integer, p_turma_sige integer, p_perfil integer, p_ordem integer) returns bigint as $$
declare
	v_aula bigint;
begin
	insert into tb_aula (nm_aula, cd_professor_externo, cd_professor_sige, cd_perfil, nr_ordem)
		values (p_nome, p_professor_externo, p_professor_sige, p_perfil, p_ordem) returning ci_aula into v_aula;
	insert into tb_aulas_turma (cd_aula, cd_turma_externa, cd_turma_sige) values (v_aula, p_turma_externa, p_turma_sige);
	return v_aula;
end;
$$ language plpgsql;

-- An activity of a lesson, without its structure rows; answers its id.
create function fc_cadastra_atividade_sem_estrutura_ordem(p_aula bigint, p_modelo integer, p_nome varchar,
		p_ordem integer) returns bigint as $$
	insert into tb_aula_modelo (cd_aula, cd_modelo_atividade, nm_aula_modelo, nr_ordem)
		values (p_aula, p_modelo, p_nome, p_ordem) returning ci_aula_modelo;
$$ language sql;

-- A teacher's media; answers its id.
create function fc_insere_midia(p_nome varchar, p_path varchar, p_tipo integer, p_equipe boolean,
		p_professor_externo integer) returns bigint as $$
	insert into tb_midia (nm_arquivo, ds_path, tp_midia, fl_cadastro_equipe, cd_professor_externo)
		values (p_nome, p_path, p_tipo, p_equipe, p_professor_externo) returning ci_midia;
$$ language sql;

-- The media related to a media, one column a type (0 image, 1 sound, 2 video, 3 xml); always one row.
create function fc_consulta_midia_relacionada(p_midia integer)
		returns table (cd_midia_imagem integer, cd_midia_som integer, cd_midia_video integer, cd_midia_xml integer) as $$
	select max(case when m.tp_midia = 0 then m.ci_midia end),
		max(case when m.tp_midia = 1 then m.ci_midia end),
		max(case when m.tp_midia = 2 then m.ci_midia end),
		max(case when m.tp_midia = 3 then m.ci_midia end)
	from tb_midia_relacionada r join tb_midia m on m.ci_midia = r.cd_midia_filho
	where r.cd_midia_pai = p_midia;
$$ language sql;
