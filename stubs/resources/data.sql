-- The stand-in server's seed data. Logins (account, user, password, corp) are listed in README.md.

-- == accounts, corps, users ==
INSERT INTO sm_account VALUES ('0000', 'System', '');
INSERT INTO sm_account VALUES ('01', 'Demo', 'nc_demo');

INSERT INTO bd_corp VALUES ('0001', '0001', 'Group', NULL, 'N', 0);
INSERT INTO bd_corp VALUES ('1001', '1001', 'Branch One', '0001', 'N', 1);

INSERT INTO sm_user VALUES ('00000000000000000001', 'root', 'System Administrator', 'root', '', 1, '');
INSERT INTO sm_user VALUES ('00000000000000000002', 'admin', 'Account Administrator', 'admin', '0001', 2, 'nc_demo');
INSERT INTO sm_user VALUES ('00000000000000000003', 'user1', 'Zhang San', 'user1', '1001', 4, 'nc_demo');
INSERT INTO sm_user VALUES ('00000000000000000004', 'user2', 'Li Si', 'user2', '1001', 4, 'nc_demo');

-- == users, corps, rights, functions, login (more) ==

-- One session of user2 is open.
INSERT INTO sm_session VALUES ('SID00000000000000004', '00000000000000000004', 'nc_demo', '01', '1001', 'A');

INSERT INTO sm_sso_key VALUES ('SSOKEY-USER1', '00000000000000000003', '01', '1001');

INSERT INTO sm_role VALUES ('R0000000000000000001', 'acct', 'Accountant', '1001');
INSERT INTO sm_role VALUES ('R0000000000000000002', 'cash', 'Cashier', '1001');
INSERT INTO sm_user_role VALUES ('R0000000000000000001', '00000000000000000003');
INSERT INTO sm_user_role VALUES ('R0000000000000000002', '00000000000000000003');
INSERT INTO sm_user_role VALUES ('R0000000000000000002', '00000000000000000004');

-- cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, parent_id,
-- subsystem_id, pk_corp, org_type
INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, parent_id, subsystem_id, pk_corp, org_type) VALUES
	('F10', '10', 'Platform', 1, 1, 0, NULL, NULL, '10', NULL, NULL),
	('F1001', '1001', 'Tools', 2, 1, 0, NULL, NULL, '10', NULL, NULL),
	('F100101', '100101', 'File manager', 3, 0, 0, 'nc.ui.pub.filesystem.FileSystemTestPanel', NULL, '10', NULL, '1'),
	('F100102', '100102', 'Flow maintenance', 3, 0, 0, 'nc.ui.sm.flowdesktop.FlowPreservePanel', NULL, '10', NULL, '1'),
	('F10010201', '10010201', 'Delete', 4, 2, 0, '删除', 'F100102', '10', NULL, NULL),
	('F10010202', '10010202', 'Refresh', 4, 2, 0, '刷新', 'F100102', '10', NULL, NULL);

-- user1 holds every function of corp 1001, user2 the flow maintenance with its refresh button.
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F100101');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F100102');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010201');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010202');
INSERT INTO sm_user_power VALUES ('00000000000000000004', '1001', 'F100102');
INSERT INTO sm_user_power VALUES ('00000000000000000004', '1001', 'F10010202');

-- user1 may send public bulletins in corp 1001 (resource 12).
INSERT INTO sm_data_power VALUES ('00000000000000000003', '1001', 12, 'bulletin_data_id');

INSERT INTO sm_config_node VALUES ('SYS', '100101', 1);
INSERT INTO sm_config_node VALUES ('SYS', '100102', 2);
INSERT INTO sm_config_node VALUES ('ACC', '100101', 1);
INSERT INTO sm_config_node VALUES ('ACC', '100102', 2);

INSERT INTO sm_createcorp VALUES ('1001', '10', '2020', '01', NULL, NULL);

-- Accounting months 2020-01 to 2030-12, each a calendar month.
INSERT INTO bd_accperiodmonth
	SELECT CAST(2020 + X / 12 AS CHAR(4)), LPAD(CAST(MOD(X, 12) + 1 AS VARCHAR), 2, '0'),
		DATEADD(MONTH, X, DATE '2020-01-01'), DATEADD(DAY, -1, DATEADD(MONTH, X + 1, DATE '2020-01-01'))
	FROM SYSTEM_RANGE(0, 131);

INSERT INTO sm_usertroop VALUES ('G0000000000000000001', 'team', 'Team', '00000000000000000003');
INSERT INTO sm_usertroop_member VALUES ('G0000000000000000001', '00000000000000000004');

-- == messages, mail, menus, flows, files ==

-- user1's mail account
INSERT INTO pub_mailaccount VALUES ('MA000000000000000001', '00000000000000000003', 'Work', 'user1@example.com',
	'smtp.example.com', 'pop3.example.com', 'user1', 'user1', 'Y');

-- user1 is a person of corp 1001
INSERT INTO bd_deptdoc VALUES ('DE000000000000000001', 'Finance');
INSERT INTO om_job VALUES ('JO000000000000000001', 'Accountant');
INSERT INTO bd_psndoc VALUES ('PS000000000000000001', '0001', 'Zhang San', '00000000000000000003', '1001',
	'DE000000000000000001', 'JO000000000000000001', '13800000000', 'user1@example.com', '010-12345678');

-- The desktop icon library (classpath images) and user1's shortcut to the flow maintenance
INSERT INTO sm_cmenu_icon VALUES ('images/desktopicon/default.png', 'Y');
INSERT INTO sm_cmenu_icon VALUES ('images/desktopicon/document.png', 'N');
INSERT INTO sm_cmenu_icon VALUES ('images/desktopicon/folder.png', 'N');
INSERT INTO sm_cmenu_icon VALUES ('images/desktopicon/web.png', 'N');
INSERT INTO sm_cmenu_shortcut VALUES ('CS000000000000000001', '00000000000000000003', 'F100102', 'Flow maintenance',
	'images/desktopicon/folder.png');

-- Flow-chart icons (blank 32x32 PNGs): two for every product, one for product 10 (the flow maintenance's)
INSERT INTO sm_flowchart_icon VALUES ('FI000000000000000001', NULL,
	X'89504e470d0a1a0a0000000d4948445200000020000000200806000000737a7af40000001a4944415458c3edc101010000008220ffaf6e484001000000ef061020000197f757d70000000049454e44ae426082');
INSERT INTO sm_flowchart_icon VALUES ('FI000000000000000002', NULL,
	X'89504e470d0a1a0a0000000d4948445200000020000000200806000000737a7af40000001a4944415458c3edc101010000008220ffaf6e484001000000ef061020000197f757d70000000049454e44ae426082');
INSERT INTO sm_flowchart_icon VALUES ('FI000000000000000003', '10',
	X'89504e470d0a1a0a0000000d4948445200000020000000200806000000737a7af40000001a4944415458c3edc101010000008220ffaf6e484001000000ef061020000197f757d70000000049454e44ae426082');

-- Flows: a system flow in the system folder Sales, and a custom flow in the custom folder My flows
-- whose second step is the system flow. Steps' FunId are functions of the registry above.
INSERT INTO sm_busiflow VALUES ('BF000000000000000001', 'Order to cash', '<?xml version="1.0" encoding="GBK" standalone="no"?>
<BizFlow Id="BF000000000000000001" Name="Order to cash">
    <FlowHeader>
        <Version>1.0</Version>
        <Created>2024-01-15 00:00:00.000</Created>
        <Description>Order to cash</Description>
    </FlowHeader>
    <FuncSteps>
        <FuncStep Icon="FI000000000000000001" Id="ST000000000000000001" Name="File manager">
            <FunCode>100101</FunCode>
            <FunName>File manager</FunName>
            <FunId>F100101</FunId>
            <FunClass>nc.ui.pub.filesystem.FileSystemTestPanel</FunClass>
            <ExtendedAttributes>
                <ExtendedAttribute Name="Dimension" Value="40,40,100,60"/>
                <ExtendedAttribute Name="ShapeStyle" Value="0"/>
                <ExtendedAttribute Name="Font" Value="Dialog;0;12"/>
                <ExtendedAttribute Name="TextColor" Value="r=27,g=50,b=82"/>
                <ExtendedAttribute Name="TextPosition" Value="1"/>
                <ExtendedAttribute Name="Background" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="HasBorder" Value="true"/>
                <ExtendedAttribute Name="BorderColor" Value="r=89,g=129,b=202"/>
                <ExtendedAttribute Name="BorderWidth" Value="1"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="UseIcon" Value="true"/>
                <ExtendedAttribute Name="gradientColor" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="gradientDirection" Value="north"/>
            </ExtendedAttributes>
        </FuncStep>
        <FuncStep Icon="FI000000000000000002" Id="ST000000000000000002" Name="Flow maintenance">
            <FunCode>100102</FunCode>
            <FunName>Flow maintenance</FunName>
            <FunId>F100102</FunId>
            <FunClass>nc.ui.sm.flowdesktop.FlowPreservePanel</FunClass>
            <ExtendedAttributes>
                <ExtendedAttribute Name="Dimension" Value="240,40,100,60"/>
                <ExtendedAttribute Name="ShapeStyle" Value="0"/>
                <ExtendedAttribute Name="Font" Value="Dialog;0;12"/>
                <ExtendedAttribute Name="TextColor" Value="r=27,g=50,b=82"/>
                <ExtendedAttribute Name="TextPosition" Value="1"/>
                <ExtendedAttribute Name="Background" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="HasBorder" Value="true"/>
                <ExtendedAttribute Name="BorderColor" Value="r=89,g=129,b=202"/>
                <ExtendedAttribute Name="BorderWidth" Value="1"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="UseIcon" Value="true"/>
                <ExtendedAttribute Name="gradientColor" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="gradientDirection" Value="north"/>
            </ExtendedAttributes>
        </FuncStep>
    </FuncSteps>
    <Transitions>
        <Transition From="ST000000000000000001" Id="TR000000000000000001" To="ST000000000000000002">
            <Description/>
            <ExtendedAttributes>
                <ExtendedAttribute Name="RoutingType" Value="NOROUTING"/>
                <ExtendedAttribute Name="LineColor" Value="r=147,g=147,b=147"/>
                <ExtendedAttribute Name="LineWidth" Value="1"/>
                <ExtendedAttribute Name="LineType" Value="0"/>
                <ExtendedAttribute Name="StartArrow" Value="0;8;false"/>
                <ExtendedAttribute Name="EndArrow" Value="4;8;false"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="BreakPoints" Value="140,70;240,70"/>
                <ExtendedAttribute Name="FromPort" Value="MiddleRight"/>
                <ExtendedAttribute Name="ToPort" Value="MiddleLeft"/>
            </ExtendedAttributes>
        </Transition>
    </Transitions>
</BizFlow>
');
INSERT INTO sm_busiflow VALUES ('BF000000000000000002', 'Daily work', '<?xml version="1.0" encoding="GBK" standalone="no"?>
<BizFlow Id="BF000000000000000002" Name="Daily work">
    <FlowHeader>
        <Version>1.0</Version>
        <Created>2024-01-15 00:00:00.000</Created>
        <Description>Daily work</Description>
    </FlowHeader>
    <FuncSteps>
        <FuncStep Icon="" Id="ST000000000000000003" Name="Flow maintenance">
            <FunCode>100102</FunCode>
            <FunName>Flow maintenance</FunName>
            <FunId>F100102</FunId>
            <FunClass>nc.ui.sm.flowdesktop.FlowPreservePanel</FunClass>
            <ExtendedAttributes>
                <ExtendedAttribute Name="Dimension" Value="40,40,100,60"/>
                <ExtendedAttribute Name="ShapeStyle" Value="0"/>
                <ExtendedAttribute Name="Font" Value="Dialog;0;12"/>
                <ExtendedAttribute Name="TextColor" Value="r=27,g=50,b=82"/>
                <ExtendedAttribute Name="TextPosition" Value="1"/>
                <ExtendedAttribute Name="Background" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="HasBorder" Value="true"/>
                <ExtendedAttribute Name="BorderColor" Value="r=89,g=129,b=202"/>
                <ExtendedAttribute Name="BorderWidth" Value="1"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="UseIcon" Value="true"/>
                <ExtendedAttribute Name="gradientColor" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="gradientDirection" Value="north"/>
            </ExtendedAttributes>
        </FuncStep>
        <FuncStep Icon="" Id="ST000000000000000004" Name="Order to cash">
            <Subflow RefId="BF000000000000000001"/>
            <ExtendedAttributes>
                <ExtendedAttribute Name="Dimension" Value="240,40,100,60"/>
                <ExtendedAttribute Name="ShapeStyle" Value="1"/>
                <ExtendedAttribute Name="Font" Value="Dialog;0;12"/>
                <ExtendedAttribute Name="TextColor" Value="Color.black"/>
                <ExtendedAttribute Name="TextPosition" Value="1"/>
                <ExtendedAttribute Name="Background" Value="r=213,g=219,b=184"/>
                <ExtendedAttribute Name="HasBorder" Value="true"/>
                <ExtendedAttribute Name="BorderColor" Value="r=166,g=172,b=127"/>
                <ExtendedAttribute Name="BorderWidth" Value="1"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="UseIcon" Value="true"/>
                <ExtendedAttribute Name="gradientColor" Value="r=214,g=224,b=243"/>
                <ExtendedAttribute Name="gradientDirection" Value="north"/>
            </ExtendedAttributes>
        </FuncStep>
    </FuncSteps>
    <Transitions>
        <Transition From="ST000000000000000003" Id="TR000000000000000002" To="ST000000000000000004">
            <Description/>
            <ExtendedAttributes>
                <ExtendedAttribute Name="RoutingType" Value="NOROUTING"/>
                <ExtendedAttribute Name="LineColor" Value="r=147,g=147,b=147"/>
                <ExtendedAttribute Name="LineWidth" Value="1"/>
                <ExtendedAttribute Name="LineType" Value="0"/>
                <ExtendedAttribute Name="StartArrow" Value="0;8;false"/>
                <ExtendedAttribute Name="EndArrow" Value="4;8;false"/>
                <ExtendedAttribute Name="Opaque" Value="true"/>
                <ExtendedAttribute Name="BreakPoints" Value="140,70;240,70"/>
                <ExtendedAttribute Name="FromPort" Value="MiddleRight"/>
                <ExtendedAttribute Name="ToPort" Value="MiddleLeft"/>
            </ExtendedAttributes>
        </Transition>
    </Transitions>
</BizFlow>
');
INSERT INTO sm_busi_navigation VALUES ('BN000000000000000001', NULL, 'Sales', 1, '0', NULL);
INSERT INTO sm_busi_navigation VALUES ('BN000000000000000002', 'BN000000000000000001', NULL, 2, '0', 'BF000000000000000001');
INSERT INTO sm_busi_navigation VALUES ('BN000000000000000003', NULL, 'My flows', 1, '1', NULL);
INSERT INTO sm_busi_navigation VALUES ('BN000000000000000004', 'BN000000000000000003', NULL, 2, '1', 'BF000000000000000002');

-- == desktop tools ==
INSERT INTO sm_productversion VALUES ('1001', 'System Management', '5.02', DATE '2024-01-15');
INSERT INTO sm_productversion VALUES ('1004', 'Business Flow Desktop', '5.02', DATE '2024-01-15');
INSERT INTO sm_productversion VALUES ('2002', 'General Ledger', '5.01', DATE '2024-02-01');

INSERT INTO sm_userlog VALUES ('00000000000000000003', TIMESTAMP '2024-03-01 09:00:00', 'login corp 1001');
INSERT INTO sm_userlog VALUES ('00000000000000000003', TIMESTAMP '2024-03-01 09:05:12', 'open function node');
INSERT INTO sm_userlog VALUES ('00000000000000000003', TIMESTAMP '2024-03-01 17:30:40', 'logout');

-- == mail ==

-- user1's mails: two in the inbox (new, read), a draft, a sent and a deleted one
INSERT INTO pub_mail VALUES ('ML000000000000000001', '00000000000000000003', 0, 'user2@example.com', 'user1@example.com', NULL,
	'Month-end close', '2024-03-01 09:10:00', '2024-03-01 09:10:05');
INSERT INTO pub_mail VALUES ('ML000000000000000002', '00000000000000000003', 1, 'admin@example.com', 'user1@example.com', NULL,
	'Welcome', '2024-02-28 08:00:00', '2024-02-28 08:00:03');
INSERT INTO pub_mail VALUES ('ML000000000000000003', '00000000000000000003', 3, 'user1@example.com', 'user2@example.com', NULL,
	'Budget draft', NULL, NULL);
INSERT INTO pub_mail VALUES ('ML000000000000000004', '00000000000000000003', 4, 'user1@example.com', 'user2@example.com',
	'admin@example.com', 'Invoices sent', '2024-03-01 10:00:00', NULL);
INSERT INTO pub_mail VALUES ('ML000000000000000005', '00000000000000000003', 2, 'user2@example.com', 'user1@example.com', NULL,
	'Old notice', '2024-01-15 14:00:00', '2024-01-15 14:00:02');

-- == flow maintenance buttons ==

-- The flow maintenance's other buttons, which user1 holds (the node's buttons are under rights
-- control, so a button nobody registered is hidden)
INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, parent_id, subsystem_id, pk_corp, org_type) VALUES
	('F10010203', '10010203', 'Add folder', 4, 2, 0, '添加目录', 'F100102', '10', NULL, NULL),
	('F10010204', '10010204', 'Add flow', 4, 2, 0, '添加流程', 'F100102', '10', NULL, NULL),
	('F10010205', '10010205', 'Rename folder', 4, 2, 0, '修改目录名', 'F100102', '10', NULL, NULL),
	('F10010206', '10010206', 'Edit flow', 4, 2, 0, '修改流程', 'F100102', '10', NULL, NULL);
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010203');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010204');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010205');
INSERT INTO sm_user_power VALUES ('00000000000000000003', '1001', 'F10010206');

-- == account books ==

-- corp 1001's account book
INSERT INTO bd_glorgbook VALUES ('GB000000000000000001', '1001-01', 'Branch One Book', '1001');
