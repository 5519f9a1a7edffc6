-- Stand-in for the client's Oracle database: the tables that the SQL_* texts of src/k/util/util.properties
-- read and the flow-number procedures that k.util.KFlowNo calls. UIDs are component UIDs of the session.

CREATE TABLE IF NOT EXISTS projects (
	uid text PRIMARY KEY,
	project_id text NOT NULL,
	name text
);

-- objects assigned to a project
CREATE TABLE IF NOT EXISTS project_objects (
	project_uid text NOT NULL REFERENCES projects(uid),
	object_uid text NOT NULL,
	PRIMARY KEY (project_uid, object_uid)
);

CREATE TABLE IF NOT EXISTS schedules (
	uid text PRIMARY KEY,
	item_id text NOT NULL,
	name text
);

CREATE TABLE IF NOT EXISTS workflow_templates (
	uid text PRIMARY KEY,
	name text
);

-- task_type: 0 normal, 1 milestone, 2 summary, 6 schedule summary
CREATE TABLE IF NOT EXISTS schedule_tasks (
	uid text PRIMARY KEY,
	schedule_uid text NOT NULL REFERENCES schedules(uid),
	task_id text,
	name text NOT NULL,
	task_type integer NOT NULL DEFAULT 0,
	wbs_code text,
	workflow_template_uid text
);

-- submit_type: 0 target, 1 reference
CREATE TABLE IF NOT EXISTS task_deliverables (
	uid text PRIMARY KEY,
	task_uid text NOT NULL REFERENCES schedule_tasks(uid),
	name text,
	submit_type integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS task_resource_roles (
	task_uid text NOT NULL REFERENCES schedule_tasks(uid),
	role_uid text NOT NULL,
	PRIMARY KEY (task_uid, role_uid)
);

-- last number per key, with the period (the date formatted with the reset format) it belongs to
CREATE TABLE IF NOT EXISTS flow_numbers (
	flow_key text PRIMARY KEY,
	period text NOT NULL,
	flow_no integer NOT NULL
);

-- Next number of p_key; restarts at 1 when now() formatted with p_format (e.g. 'YYYYMMDD') changes,
-- never for an empty format.
CREATE OR REPLACE FUNCTION get_flowno(p_key text, p_format text, OUT p_no integer) AS $$
DECLARE
	v_period text := CASE WHEN coalesce(p_format, '') = '' THEN '' ELSE to_char(now(), p_format) END;
BEGIN
	INSERT INTO flow_numbers (flow_key, period, flow_no) VALUES (p_key, v_period, 1)
	ON CONFLICT (flow_key) DO UPDATE
		SET flow_no = CASE WHEN flow_numbers.period = EXCLUDED.period THEN flow_numbers.flow_no + 1 ELSE 1 END,
			period = EXCLUDED.period
	RETURNING flow_no INTO p_no;
END;
$$ LANGUAGE plpgsql;

-- Flow number as text for KFlowNo.getFlowNoSFAE: the key followed by its next number (never reset), four digits.
CREATE OR REPLACE FUNCTION get_flowno_sfae(p_key text, OUT p_no text) AS $$
BEGIN
	p_no := p_key || lpad(get_flowno(p_key, '')::text, 4, '0');
END;
$$ LANGUAGE plpgsql;
