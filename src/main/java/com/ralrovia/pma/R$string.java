package com.ralrovia.pma;

/** Define as strings usadas na aplicação. **/
public final class R$string {
        /**
         * Every field here is a static final int set from a constant, so javac copies the number
         * into each class that reads it. A changed value is only seen by callers once they are
         * compiled again. Build this class and its callers together.
         */
        public static final int EnablePreferences_summary=0x7f080280;
        public static final int EnablePreferences_title=0x7f080281;
        /**
         * Names starting with an uppercase letter sort before every lowercase name, as in ASCII
         * order. That is why EnablePreferences_summary and this field open the list.
         */
        public static final int Sync_with_google_task_is_not_enabled=0x7f080492; // Aparece na sincronização com o google task
        public static final int about_description=0x7f08043a;
        public static final int about_license=0x7f08043b;
        public static final int about_web=0x7f08043c;
        public static final int accept_button=0x7f0803b3;
        public static final int acessibility_recurrence_choose_end_date_description=0x7f080038; // Descrição da data final de acessibilidade
        public static final int action_back=0x7f08009c; // Título para a acção de voltar atrás
        public static final int action_contacts=0x7f08009a; // Titulo para acção de ver contactos
        public static final int action_delete=0x7f08009d; // Titulo para acção de remover informação
        public static final int action_forward=0x7f08009e; // Titulo para acção de avançar em frente
        public static final int action_menu=0x7f0800a0; // Titulo para button de acção
        public static final int action_message=0x7f0800a1; // Titulo para acção de mensagem
        public static final int action_progress=0x7f0800a2; // Titulo para acção de progresso
        public static final int action_refresh=0x7f080099; // Titulo para acção de refresh
        public static final int action_save=0x7f08009b; // Titulo para acção de utilizar o save
        public static final int action_search=0x7f080098; // Titulo para acção de procurar
        public static final int action_settings=0x7f080094; // Titulo para acção de ver definições
        public static final int action_share=0x7f08009f; // Titulo para acção de partilhar informação
        public static final int action_share_gps_title=0x7f080119; // Titulo para acção de partilhar informação utilizando o gps
        public static final int action_share_title=0x7f080118; // Titulo para acção de partilhar informação
        public static final int actionbar_login_title=0x7f0800d0; // Título a ver no login
        public static final int actionbar_title_activity=0x7f080092; // Título da action bar
        /**
         * Only the location of the entry is kept here, not the ad unit value. A different value
         * goes in the string resources and needs no change in this class.
         */
        public static final int ad_unit_id=0x7f080095;
        public static final int add_box_new_message_now=0x7f080230;
        public static final int add_box_task_message_now=0x7f080231;
        public static final int add_button=0x7f0803bb;
        public static final int add_comment_button=0x7f080419; // Botão para adiciontar comentário novo
        public static final int add_customer_button=0x7f0803e2; // string para botão de adicionar cliente
        public static final int add_customer_menu_title=0x7f0801a0;
        public static final int add_customer_toast=0x7f0802f5; // Nome a aparecer no toast ao adicionar um cliente
        public static final int add_files_button=0x7f080418; // Botão para adicionar ficheiro novo
        public static final int add_image_actionbar_title=0x7f0801ed;
        public static final int add_image_button=0x7f0803e4; // string para botão de adicionar imagem
        public static final int add_message_button=0x7f0803de;
        public static final int add_message_menu_title=0x7f08019f;
        public static final int add_new_customer_message=0x7f08023b;
        public static final int add_new_customer_now=0x7f080232;
        public static final int add_new_file_message=0x7f08023a;
        public static final int add_new_file_now=0x7f080239;
        public static final int add_new_item_now=0x7f08022b;
        public static final int add_new_message_message=0x7f080238;
        public static final int add_new_message_now=0x7f08022f;
        public static final int add_new_note=0x7f0800a3; // Título para adicionar uma nota
        public static final int add_new_note_message=0x7f080237;
        public static final int add_new_note_now=0x7f080233;
        public static final int add_new_photo_button=0x7f08041a; // Botão para adicionar fotografia nova
        public static final int add_new_progress_message=0x7f080236;
        public static final int add_new_progress_now=0x7f08022e;
        public static final int add_new_project_message=0x7f080234;
        public static final int add_new_project_now=0x7f08022d;
        public static final int add_new_task_message=0x7f080235;
        public static final int add_new_task_now=0x7f08022c;
        public static final int add_note_button=0x7f0803e3;
        public static final int add_note_text_button=0x7f0803e7;
        public static final int add_photo_actionbar_title=0x7f0801ec;
        public static final int add_photo_button=0x7f0803dd;
        public static final int add_photo_toast=0x7f0802f2; // Nome a aparecer no toast ao adicionar uma fotografia
        public static final int add_progress_button=0x7f0803dc;
        public static final int add_progress_menu_title=0x7f08019b;
        public static final int add_progress_toast=0x7f0802f1; // Nome a aparecer no toast ao adicionar um progresso
        public static final int add_project_button=0x7f0803df;
        public static final int add_project_menu_title=0x7f08019c;
        public static final int add_project_toast=0x7f0802f0; // Nome a aparecer no toast ao adicinar um projeto
        public static final int add_task_button=0x7f0803db;
        public static final int add_task_menu_title=0x7f08019a;
        public static final int add_task_toast=0x7f0802ef; // Nome a aparecer no toast ao adicinar uma tarefa
        public static final int add_team_button=0x7f0803e0;
        public static final int add_team_menu_title=0x7f08019e;
        public static final int add_team_toast=0x7f0802f4; // nome fixo que aparece ao adicinar uma equipa
        public static final int add_user_button=0x7f0803e1;
        public static final int add_user_menu_title=0x7f08019d;
        public static final int add_user_toast=0x7f0802f3; // Nome a aparecer no toast ao adicinar uma pessoa
        public static final int add_video_button=0x7f0803e5;
        public static final int address_title=0x7f0801b8;
        public static final int alarm_finished_label=0x7f08012d; // Botão a colocar nos alertas como terminado
        public static final int alarm_message_rest=0x7f08046c; // nome a colocar em alerta ao fim de um tempo de descanso, em pomodoro
        public static final int alarm_message_tomato=0x7f08046b; // nome a colocar em alerta ao fim de um tomate
        public static final int alarm_remove_label=0x7f08012e;
        public static final int alarm_set_date_label=0x7f08012c;
        public static final int alert_title=0x7f080467;
        public static final int all_folders_label=0x7f080176; // Parave todas as pastas no sistema
        public static final int all_messages_label=0x7f080173; // Parave todas as mensagens no sistema
        public static final int all_messages_type_label=0x7f08015c; // Parave todas as mensagens no sistema
        public static final int all_notes_label=0x7f080175;
        public static final int all_progress_label=0x7f080172; // Par todos os incidentes no sistema
        public static final int all_progress_type_label=0x7f08015a; // Parave todos os incidentes no sistema
        public static final int all_projects_label=0x7f080174; // Parave todos os projetos no sistema
        public static final int all_projects_type_label=0x7f08015d; // Parave todos os proje  tos no sistema
        public static final int all_tasks_label=0x7f080171; // Parave todas as tarefas no sistema
        public static final int all_tasks_type_label=0x7f08015b; // Parave todas as tarefas no sistema
        public static final int all_type_label=0x7f080166; // Parave todos os tipos no sistema
        public static final int allow=0x7f0800a7;
        public static final int already_assigned_priority=0x7f08039f; // Label para indicar que a terefa já tem aquela proridade.
        public static final int already_register_login_title=0x7f0800ed; // Título a ver depois de já ter feito o login
        public static final int already_registered=0x7f080456;
        /**
         * Although the name says multiplier, this is an entry of the string type (type byte 0x08),
         * so it resolves to text. Any number in it has to be parsed by whoever reads it.
         */
        public static final int ampm_circle_radius_multiplier=0x7f080005; // Circulo
        public static final int app_name=0x7f080048;
        public static final int application_error=0x7f0800a8;
        public static final int archived_chat_toast=0x7f080330;
        public static final int assigned_all_label=0x7f08012b; // Permite seleccionar todos os atribuídos
        public static final int assigned_button=0x7f0803d8; // Nome a colocar no butão com que é atribuido
        public static final int assigned_layout_title=0x7f080254; // Título para atribuição
        public static final int assigned_name=0x7f080262; // Nome para atribuição
        public static final int assigned_projects_title=0x7f0801be;
        public static final int assigned_short_title=0x7f080265; // Nome curto para atribuição
        public static final int assigned_spinner_title=0x7f08010b; // Titulo em a que os projetos e as pessoas  estão atribuídos
        public static final int assigned_task_team=0x7f080255; // Para atribuir com uma equipa
        public static final int assigned_task_user=0x7f080256; // Para atribuir com uma pessoa
        public static final int assigned_team=0x7f080263; // Para atribuir com uma equipa associada

        public static final int assigned_title=0x7f080253; // Título para atribuição
        public static final int attach_button_title=0x7f0803e6; // Botão para anexar um ficheito
        public static final int auth_client_needs_enabling_title=0x7f080072; // Título para ativar o google play novamente...
        public static final int auth_client_needs_installation_title=0x7f080073; // Título para instalar o google play
        public static final int auth_client_needs_update_title=0x7f080074; // Título para actuallizar o google play
        public static final int auth_client_play_services_err_notification_msg=0x7f080075; // Mensagem de erro para o google play
        public static final int auth_client_requested_by_msg=0x7f080076;
        public static final int auth_client_using_bad_version_title=0x7f080071; // Aparece ao mudar de versão do google play services
        public static final int back_login_title=0x7f0800e9; // Aparece a dizer para voltar no login
        public static final int backimage_actionbar_title=0x7f0801ee;
        public static final int begin_date_dialog_title=0x7f080244; // título para escolher a data de início
        public static final int begin_date_title=0x7f080246; // Data de início
        public static final int body=0x7f08044c;
        public static final int box_add_collab_title=0x7f08027c; // Titulo da box para adicionar colaborador
        public static final int box_add_task_mail=0x7f08027e; // Pede o email para colocar a colaborar numa tarefa
        public static final int box_add_task_title=0x7f08027d; // Titulo para colocar o colbaborador a trabalhar numa tarefa
        public static final int box_auth_canceled_toast=0x7f080157; // Aparece no toast quando o utilizador cancela a autenticacao na box
        public static final int box_auth_failed_toast=0x7f080156; // Aparece no toast quando a autenticacao da box falha
        public static final int box_connection_failed_toast=0x7f080155; // Aparece no toast quando a connecao falhou
        public static final int box_files_type_label=0x7f08014e; // Nome a colocar no menu para selecionar os ficheiros da box
        public static final int box_message_title=0x7f08027b; // Titulo da box para colocar o colbaborador a trabalhar numa tarefa
        public static final int box_open_file_failed_toast=0x7f080159; // Aparece no toast quando o ficheiro não esta disponivel para abrir
        public static final int box_task_files_browser=0x7f0803ec;
        public static final int box_tasks_for_pro_version_toast=0x7f0800af; // Box para ser utilizado na versão premium
        public static final int box_zip_failed_toast=0x7f080158; // Não é posssivel zipar o ficheiro
        /**
         * The boxandroidlibv2 entries take the block 0x4b to 0x56. The prefix keeps them apart
         * from the app's own names, so boxandroidlibv2_Cancel (0x52) and cancel (0x57) are
         * separate entries. Changing the text of one leaves the other as it is.
         */
        public static final int boxandroidlibv2_Authenticating=0x7f080056; // Authenticating string.
        public static final int boxandroidlibv2_Cancel=0x7f080052; // String de cancelar.
        public static final int boxandroidlibv2_Create_folder=0x7f080055; // String para criar uma pasta
        public static final int boxandroidlibv2_Please_wait=0x7f080053; // neste caso “Por favor aguarde”
        public static final int boxandroidlibv2_Problem_fetching_folder=0x7f080054; // string “O sistema encontrou um problema a ir buscar a pasta”
        public static final int boxandroidlibv2_Select=0x7f080051; // String “Seleccionar”
        public static final int boxandroidlibv2_alert_dialog_cancel=0x7f08004b; // String “Cancelar”
        public static final int boxandroidlibv2_alert_dialog_ok=0x7f08004c; // String “OK”
        public static final int boxandroidlibv2_alert_dialog_password=0x7f08004d; // String “Password”
        public static final int boxandroidlibv2_alert_dialog_text_entry=0x7f08004e; // String “Entrada Texto”
        public static final int boxandroidlibv2_alert_dialog_username=0x7f08004f; // String “Nome Utilizador”
        public static final int boxandroidlibv2_title_activity_oauth=0x7f080050; // String “OAuth”
        public static final int button_label_off=0x7f080097; // String “Desligado”
        public static final int button_label_on=0x7f080096; // String “Ligado”
        public static final int buy_button=0x7f0800ab; // String “Comprar”
        public static final int buy_workbox_cancel=0x7f0800b7; // String “Compra cancelada”
        public static final int buy_workbox_failed=0x7f0800b6; // String “Compra não efectuada”
        public static final int buy_workbox_invalid=0x7f0800b8; // String “Compra inválida”
        public static final int buy_workbox_later=0x7f0800b4; // String “Comprar mais tarde”
        public static final int buy_workbox_now=0x7f0800b3; // String “Comprar agora”
        public static final int buy_workbox_success=0x7f0800b5; // String “Compra efectuada com sucesso”
        public static final int buy_workbox_title=0x7f0800cc; // String “Comprar o WorkBox”
        public static final int call_button=0x7f0803bd; // String “Ligar”
        /**
         * cancel (0x57), cancel_option_btn (0x2ee) and boxandroidlibv2_alert_dialog_cancel (0x4b)
         * are three distinct entries. Callers get the text of whichever one they name, even if the
         * texts match today.
         */
        public static final int cancel=0x7f080057; // String “Cancelar”
        public static final int cancel_option_btn=0x7f0802ee; // String “Cancelar”
        public static final int cancel_upload_button=0x7f08040d; // String “Cancelar Carregamento”
        public static final int captcha_invalid_toast=0x7f08039e; // String “Captcha inválido”
        public static final int captcha_login_hint=0x7f0800d4;
        public static final int captcha_login_title=0x7f0800d5;
        public static final int cellphone_title=0x7f0801b4; // String “Telemóvel”
        public static final int change_button=0x7f0803bc; // String “Alterar”
        public static final int change_notes_password_title=0x7f0800db; // String “Alterar uma password de notas escritas”
        public static final int change_status_spinner_title=0x7f08010f; // String “Selecção do estado em que os itens se encontram”
        public static final int check_license=0x7f0800a4;
        public static final int checking_license=0x7f0800a5;
        /**
         * This is a string entry like the rest, so the value is text. A caller that needs a number
         * must parse it and deal with text that is not a number.
         */
        public static final int circle_radius_multiplier=0x7f080002; // Circulo
        /**
         * A string entry, as above. The 24-hour variant is a separate entry from
         * circle_radius_multiplier (0x02 against 0x03), so the two can hold different text.
         */
        public static final int circle_radius_multiplier_24HourMode=0x7f080003; // Circulo em 24 horas
        public static final int clear_notes_privacy_toast=0x7f0802f8; // String Privacidade das notas
        public static final int click_plus_to_add_task=0x7f080494; // String “Clique no “+” para adicionar uma tarefa”
        public static final int close_confirmation=0x7f080365; // String “Fechar confirmação”
        public static final int close_yes=0x7f080368; // String “Sim” usada na confirmação de fechar
        public static final int color_selector_title=0x7f080117; // Selecção da cor
        /**
         * These names spell a package path and an activity class with underscores. They are plain
         * entry names, so renaming or moving the class does not rename the entry.
         */
        public static final int com_ralrovia_pma_indicators_tasksIndicatorsDashboard=0x7f08007a; // Indicadores de tarefas
        public static final int com_ralrovia_pma_main_SummaryActivity=0x7f080079; // Resumo
        public static final int com_ralrovia_pma_projects_EditProjectActivity=0x7f080090; // Edição do projeto
        public static final int com_ralrovia_pma_projects_NewProjectActivity=0x7f080089; // Novo Projeto
        public static final int com_ralrovia_pma_projects_ViewProjectsActivity=0x7f080081; // Listagem dos projectos
        public static final int com_ralrovia_pma_stakeholders_EditHolderActivity=0x7f08008c; // Edição do interveniente
        public static final int com_ralrovia_pma_stakeholders_NewHolderActivity=0x7f080085; // Novo interveniente
        public static final int com_ralrovia_pma_stakeholders_ViewHoldersActivity=0x7f08007d; // Listagem dos interveninetes
        public static final int com_ralrovia_pma_tasks_EditMessageActivity=0x7f08008e;
        public static final int com_ralrovia_pma_tasks_EditProgressActivity=0x7f08008f;
        public static final int com_ralrovia_pma_tasks_EditTaskActivity=0x7f08008d;
        public static final int com_ralrovia_pma_tasks_NewMessageActivity=0x7f080087; // Nova mensagem
        public static final int com_ralrovia_pma_tasks_NewProgressActivity=0x7f080088; // Novo progresso
        public static final int com_ralrovia_pma_tasks_NewTaskActivity=0x7f080086;
        public static final int com_ralrovia_pma_tasks_TasksFileChooser=0x7f080082;
        public static final int com_ralrovia_pma_tasks_ViewProgressActivity=0x7f080080;
        public static final int com_ralrovia_pma_tasks_ViewTasksActivity=0x7f08007e;
        public static final int com_ralrovia_pma_tasks_ViewTasksMessagesActivity=0x7f08007f;
        public static final int com_ralrovia_pma_teams_EditTeamActivity=0x7f08008b;
        public static final int com_ralrovia_pma_teams_NewTeamActivity=0x7f080084;
        public static final int com_ralrovia_pma_teams_ViewTeamsActivity=0x7f08007c; // Listagem das equipas
        public static final int com_ralrovia_pma_users_EditUserAcivity=0x7f08008a; // Edição de um utilizador
        public static final int com_ralrovia_pma_users_NewUserActivity=0x7f080083; // Novo utilizador
        public static final int com_ralrovia_pma_users_ViewUsersActivity=0x7f08007b; // Listagem dos utilizadores
        /**
         * The common_google_play_services entries and the common_signin entries take the block
         * 0x5d to 0x70. The auth_client entries follow at 0x71 to 0x76.
         */
        public static final int common_google_play_services_enable_button=0x7f080063; // Activar o botão nos serviços do google play
        public static final int common_google_play_services_enable_text=0x7f080062;
        public static final int common_google_play_services_enable_title=0x7f080061; // Activar o título nos serviços do google play
        public static final int common_google_play_services_install_button=0x7f080060;
        public static final int common_google_play_services_install_text_phone=0x7f08005e; // Instalar em formato de telemóvel nos serviços do google play
        public static final int common_google_play_services_install_text_tablet=0x7f08005f; // Instalar em formato de tablet nos serviços do google play
        public static final int common_google_play_services_install_title=0x7f08005d;
        public static final int common_google_play_services_invalid_account_text=0x7f080069; // Erro na conta nos serviços do google play
        public static final int common_google_play_services_invalid_account_title=0x7f080068; // A conta não é válida nos serviços do google play
        public static final int common_google_play_services_network_error_text=0x7f080067; // Rede indisponível nos serviços google play.
        public static final int common_google_play_services_network_error_title=0x7f080066;
        public static final int common_google_play_services_unknown_issue=0x7f08006a; // Erro indefinido nos serviços do google play.
        public static final int common_google_play_services_unsupported_date_text=0x7f08006d;
        public static final int common_google_play_services_unsupported_text=0x7f08006c; // O dispositivo não é suportado
        public static final int common_google_play_services_unsupported_title=0x7f08006b;
        public static final int common_google_play_services_update_button=0x7f08006e; // Tentar actualizar de novo
        public static final int common_google_play_services_update_text=0x7f080065;
        public static final int common_google_play_services_update_title=0x7f080064; // Título para actualizar o google play
        public static final int common_signin_button_text=0x7f08006f;
        public static final int common_signin_button_text_long=0x7f080070;
        public static final int company_invalid_toast=0x7f08038d; // Aparece no toast a dizer que a empresa é inválida
        public static final int company_login_title=0x7f0800e4; // Aparece no login a pedir a empresa
        public static final int company_task_title=0x7f0800e5; // Aparece uma tarefa que pertence à empresa
        public static final int company_title=0x7f0801ab;
        public static final int completed_projects_title=0x7f0801c0;
        public static final int confirm=0x7f08044d;
        public static final int confirm_login_title=0x7f0800d7;
        public static final int confirm_title=0x7f0801b2;
        public static final int connecting_to_box=0x7f0803e8; // Aparece no toast quando esta a conectar a box
        public static final int connecting_to_workbox=0x7f0800bd; //Aparece no toast quando esta a tentar conectar
        public static final int contact_title=0x7f0801b5;
        public static final int create_a_link=0x7f0800ff; // Aparece quando se cria um link novo
        public static final int create_priority=0x7f0803b1; // Aparece quando se cria uma prioridade nova
        public static final int create_priority_confirmation=0x7f080379;
        public static final int create_priority_no=0x7f08037e; // Aparece na confirmação a pedir para confirmar que quer criar uma prioridade opção não
        public static final int create_priority_yes=0x7f08037d; // Aparece na confirmação a pedir para confirmar que quer criar uma prioridade opção sim
        public static final int created_text_files=0x7f0803d0;
        public static final int customer_actionbar_title=0x7f0801e4;
        public static final int customer_all_label=0x7f080129;
        public static final int customer_button=0x7f0803d6;
        public static final int customer_delete_confirmation=0x7f080372;
        public static final int customer_edition_actionbar_title=0x7f0801f2;
        public static final int customer_name_title=0x7f080264;
        public static final int customer_short_toast=0x7f08038a;
        public static final int customer_spinner_title=0x7f080112; // Aparece no spinner do cliente
        public static final int customers_actionbar_title=0x7f0801e3;
        public static final int customers_details_actionbar_title=0x7f0801fc;
        public static final int customers_estado_actionbar_title=0x7f0801ff;
        public static final int customers_information_actionbar_title=0x7f0801fe;
        public static final int customers_intervention_actionbar_title=0x7f080200;
        public static final int customers_location_actionbar_title=0x7f080201;
        public static final int customers_problematics_actionbar_title=0x7f0801fd;
        public static final int customers_view_actionbar_title=0x7f0801fb;
        public static final int data_encrypt_warning_text=0x7f0800c0;
        public static final int data_encrypt_welcomet_text=0x7f0800bf;
        public static final int data_password_title=0x7f0800c7;
        public static final int data_protection__available_toast=0x7f0800c9;
        public static final int data_protection_title=0x7f0800c8;
        public static final int data_protection_toast=0x7f0800ca;
        public static final int data_security_title=0x7f0800cb;
        public static final int date=0x7f08044f;
        public static final int date_hint=0x7f080276;
        public static final int date_layout_title=0x7f08025f;
        public static final int date_title=0x7f08025d;
        public static final int day_c=0x7f080022;
        /**
         * Despite the typeface in the name, this resolves to a string entry, so what it gives is
         * text.
         */
        public static final int day_of_week_label_typeface=0x7f080036;
        public static final int day_picker_description=0x7f08002c;
        public static final int days_label=0x7f08017b;
        public static final int delete_button=0x7f0803b8; // Texto para aparece no butão de apagar.
        public static final int delete_customer_failed_toast=0x7f08034f;
        public static final int delete_customer_toast=0x7f08032a;
        public static final int delete_files_button=0x7f080404;
        public static final int delete_files_confirmation=0x7f080405;
        public static final int delete_files_toast=0x7f080407; // Texto que aparece no toast de apagar ficheiros
        public static final int delete_message_failed_toast=0x7f08034e;
        public static final int delete_message_toast=0x7f08032e;
        public static final int delete_no=0x7f080382;
        public static final int delete_note_failed_toast=0x7f08034d;
        public static final int delete_note_toast=0x7f08032f;
        public static final int delete_own_team_toast=0x7f080336;
        public static final int delete_own_user_toast=0x7f080337;
        public static final int delete_photo_toast=0x7f08032d;
        public static final int delete_priority=0x7f0803b2;
        public static final int delete_progress_toast=0x7f080329;
        public static final int delete_project_failed_toast=0x7f08034b;
        public static final int delete_project_toast=0x7f080328;
        public static final int delete_selected=0x7f0803a4;
        public static final int delete_some_messages_toast=0x7f080333;
        public static final int delete_some_notes_toast=0x7f080335;
        public static final int delete_some_progress_toast=0x7f080332;
        public static final int delete_some_projects_toast=0x7f080334;
        public static final int delete_some_tasks_toast=0x7f080331;
        public static final int delete_task_done=0x7f080364;
        public static final int delete_task_failed_toast=0x7f08034c;
        public static final int delete_task_toast=0x7f080327;
        public static final int delete_team_failed_toast=0x7f08034a; // Texto que aparece para avisar que não foi possivel apagar a equipa
        public static final int delete_team_toast=0x7f08032b; // Texto que aparece para avisar que está a tentar apagar uma equipa
        public static final int delete_user_failed_toast=0x7f080349; // Texto que aparece para avisar que não foi possivel apagar un utilizador
        public static final int delete_user_toast=0x7f08032c; // Texto que aparece para avisar que está a tentar apagar un utilizador
        public static final int delete_wait_toast=0x7f080338; // Texto que aparece para avisar que está a tentar apagar
        public static final int delete_yes=0x7f080381;
        public static final int deleted_key=0x7f080031;
        public static final int deleting_files=0x7f080406; // Texto que aparece para avisar que está a apagar ficheiros
        public static final int description_title_hint=0x7f08023d; // Texto que aparece como sugestão de inserir o título
        public static final int desired_messages_filter_summary=0x7f0802a1;
        public static final int desired_messages_filter_title=0x7f0802a2;
        public static final int desired_messages_order_summary=0x7f0802a3;
        public static final int desired_messages_order_title=0x7f0802a4;
        public static final int desired_progress_filter_summary=0x7f08029a;
        public static final int desired_progress_filter_title=0x7f08029b;
        public static final int desired_progress_order_summary=0x7f08029c;
        public static final int desired_progress_order_title=0x7f08029d;
        public static final int desired_projects_filter_summary=0x7f080293;
        public static final int desired_projects_filter_title=0x7f080294;
        public static final int desired_projects_order_summary=0x7f080295;
        public static final int desired_projects_order_title=0x7f080296;
        public static final int desired_tasks_filter_summary=0x7f08028c;
        public static final int desired_tasks_filter_title=0x7f08028d;
        public static final int desired_tasks_order_summary=0x7f08028e;
        public static final int desired_tasks_order_title=0x7f08028f;
        public static final int details_type_label=0x7f080150;
        public static final int discart_button=0x7f0803b9;
        public static final int discart_pomodoro_btn=0x7f0803ba;
        public static final int division_invalid_toast=0x7f08038c;
        public static final int division_login_title=0x7f0800d6;
        public static final int division_title=0x7f0801b9;
        public static final int do_register_login_title=0x7f0800ea;
        public static final int done_label=0x7f080027;
        public static final int dont_allow=0x7f0800a6;
        public static final int dont_remember_password_title=0x7f0800eb;
        public static final int download_comments=0x7f0802e4;
        public static final int download_customers=0x7f0802df;
        public static final int download_details=0x7f0802de;
        public static final int download_failed=0x7f080417;
        public static final int download_file_button=0x7f08041b;
        public static final int download_files_button=0x7f08040a;
        public static final int download_files_canceled=0x7f080412;
        public static final int download_gantt=0x7f0802e6;
        public static final int download_messages=0x7f0802dd;
        public static final int download_note_details=0x7f0802e2;
        public static final int download_notes=0x7f0802e3;
        public static final int download_projects=0x7f0802e0;
        public static final int download_report=0x7f0802e5;
        public static final int download_succesfully=0x7f080415;
        public static final int download_tasks=0x7f0802db;
        public static final int download_teams=0x7f0802da;
        public static final int download_updates=0x7f0802dc;
        public static final int download_users=0x7f0802d9;
        public static final int download_users_details=0x7f0802e1;
        public static final int downloading_download_button=0x7f080411;
        public static final int downloading_inprogress=0x7f080413;
        public static final int due_date_details=0x7f080219;
        public static final int edit_button=0x7f0803b7;
        public static final int edit_customer_details=0x7f080215;
        public static final int edit_data_password_hint=0x7f0800c6;
        public static final int edit_note_title_header=0x7f080210;
        public static final int edit_permissions_details=0x7f080213;
        public static final int edit_photo_toast=0x7f0802fe;
        public static final int edit_priority=0x7f0803b0;
        public static final int edit_progress_toast=0x7f0802fb;
        public static final int edit_project_toast=0x7f0802fa;
        public static final int edit_reminder=0x7f08044e;
        public static final int edit_reminder_title=0x7f080446;
        public static final int edit_task=0x7f080490;
        public static final int edit_task_label=0x7f08014f;
        public static final int edit_task_toast=0x7f0802f9;
        public static final int edit_team_details=0x7f080214;
        public static final int edit_team_toast=0x7f0802fc;
        public static final int edit_user_details=0x7f080212;
        public static final int edit_user_toast=0x7f0802fd;
        public static final int email_to_reset_title=0x7f0800ec;
        public static final int endByDate=0x7f08003e;
        public static final int end_date_dialog_title=0x7f080245;
        public static final int end_date_title=0x7f080247;
        public static final int end_header_title=0x7f0801ce;
        public static final int end_task_title=0x7f080261;
        public static final int enter_password_hint_one=0x7f0800d9;
        public static final int enter_password_hint_two=0x7f0800da;
        public static final int enter_password_title=0x7f0800d8;
        public static final int entered_password_bad=0x7f0800de;
        public static final int entered_password_ok=0x7f0800dd;
        public static final int error=0x7f080498;
        public static final int error_config=0x7f080455;
        public static final int error_format=0x7f080499;
        public static final int estimated_task_time=0x7f080250;
        public static final int estimated_time_hint=0x7f080243;
        public static final int every_weekday=0x7f08003f;
        public static final int example_from_csv_dialog=0x7f0801a2;
        public static final int example_from_csv_error=0x7f0801a7;
        public static final int example_from_csv_help=0x7f0801a3;
        public static final int example_from_csv_ok=0x7f0801a5;
        public static final int example_from_csv_open=0x7f0801a6;
        /**
         * A string entry. Its text is whatever the resources hold, so the separator can change per
         * locale without any change here.
         */
        public static final int expiration_picker_seperator=0x7f080020;
        public static final int export_gps_screen=0x7f0802e7;
        public static final int export_selected=0x7f0803a3;
        public static final int export_to_csv_menu_title=0x7f0801a4;
        public static final int exporting_tasks_failed_toast=0x7f0803a8;
        public static final int exporting_tasks_succes_toast=0x7f0803a7;
        public static final int exporting_tasks_toast=0x7f0803a6;
        public static final int file_processing_indicator=0x7f080403;
        public static final int finish_activity_no=0x7f080380;
        public static final int finish_activity_yes=0x7f08037f;
        public static final int finish_progress_confirmation=0x7f08037c;
        public static final int finish_project_confirmation=0x7f08037b;
        public static final int finish_task_confirmation=0x7f08037a;
        public static final int finish_upload_button=0x7f08040e;
        public static final int folders_activities_header=0x7f080220;
        public static final int form_error_login_text=0x7f0800f1;
        public static final int free_version_limit=0x7f080397;
        /**
         * As with ad_unit_id, this is the location of the entry, not the tracking value. The value
         * is changed in the string resources.
         */
        public static final int ga_trackingId=0x7f080078;
        public static final int gant_tasks_names_title=0x7f08026c;
        public static final int gantt_activities_header=0x7f08021e;
        public static final int gcm_deleted=0x7f08045c;
        public static final int gcm_error=0x7f08045a;
        public static final int gcm_message=0x7f080459;
        public static final int gcm_recoverable_error=0x7f08045b;
        public static final int gcm_registered=0x7f080457;
        /**
         * This is the ID of a string entry, so what it gives the caller is text. It is not a
         * reference the compiler checks against any class.
         */
        public static final int gcm_service_class=0x7f080466;
        public static final int gcm_unregistered=0x7f080458;
        public static final int generate_label=0x7f08017e;
        public static final int generate_password_text=0x7f0800cd;
        public static final int go_login_title=0x7f0800e6;
        public static final int googleplus_auth_error=0x7f0800bc;
        public static final int googleplus_retry_login=0x7f0800b9;
        public static final int googleplus_retry_login_connect=0x7f0800bb;
        public static final int googleplus_retry_login_error=0x7f0800ba;
        public static final int gps_actionbar_title=0x7f0801dc;
        public static final int gps_license_title=0x7f0801df;
        public static final int gps_location_found=0x7f0802ea;
        public static final int gps_location_not_found=0x7f0802e9;
        public static final int gps_photo_saved_folder=0x7f080408;
        public static final int gps_preferences_title=0x7f0801de;
        public static final int gps_searching_location=0x7f0802e8;
        public static final int gps_settings_dialog=0x7f0802eb;
        public static final int gps_status_title=0x7f0801dd;
        /**
         * This family (high_, medium_ and low_priority_label at 0x273 to 0x275) is separate from
         * priority_high_label, priority_medium_label and priority_low_label (0x11a, 0x11b, 0x11d).
         * Using a name from the wrong family shows the other entry's text.
         */
        public static final int high_priority_label=0x7f080273;
        public static final int hint_time_zone_search=0x7f080044;
        public static final int hms_picker_hours_label=0x7f08001d;
        public static final int hms_picker_minutes_label=0x7f08001e;
        public static final int hms_picker_seconds_label=0x7f08001f;
        public static final int hold_plus_to_change_account=0x7f080496;
        public static final int hour_picker_description=0x7f080028;
        public static final int hours_label=0x7f08000e;
        public static final int hours_label_description=0x7f080011;
        public static final int i_from_web=0x7f080497;
        public static final int image_actionbar_title=0x7f0801eb;
        public static final int image_alignment=0x7f080100;
        public static final int import_from_csv_menu_title=0x7f0801a1;
        public static final int import_selected=0x7f0803a2;
        public static final int importing_tasks_failed_toast=0x7f0803aa;
        public static final int importing_tasks_toast=0x7f0803a9;
        public static final int incomplete_projects_title=0x7f0801bf;
        public static final int incorrect_login_text=0x7f0800ef;
        public static final int internet_login_text=0x7f0800f0;
        public static final int invalid_team_toast=0x7f08031e;
        public static final int item_assigned_short_title=0x7f0802a5;
        public static final int item_assigned_team=0x7f0802b0;
        public static final int item_company_task_title=0x7f0802aa;
        public static final int item_customer_name_title=0x7f0802b1;
        public static final int item_end_header_title=0x7f0802ae;
        public static final int item_from_name_title=0x7f0802b2;
        public static final int item_is_selected=0x7f080030;
        public static final int item_list_messages_title=0x7f0802ac;
        public static final int item_message_time_title=0x7f0802a8;
        public static final int item_priority_title=0x7f0802ab;
        public static final int item_progress_time_title=0x7f0802a7;
        public static final int item_start_header_title=0x7f0802af;
        public static final int item_task_time=0x7f0802a6;
        public static final int item_task_title=0x7f0802a9;
        public static final int label_add_collab=0x7f0803d3;
        public static final int label_colab_created_on=0x7f0803cd;
        public static final int label_collaborator=0x7f0803cc;
        public static final int label_collaborator_header=0x7f0803ce;
        public static final int label_files_updated=0x7f0803c9;
        public static final int label_folder_collaboration=0x7f0803c8;
        public static final int label_folder_created=0x7f0803ca;
        public static final int label_folder_created_on=0x7f0803cb;
        public static final int label_send_message=0x7f0803d2;
        /**
         * Name order puts last_7_label after last_45_label. The IDs instead run in the numeric
         * order of the suffix: 7 is 0x177, 15 is 0x178, 30 is 0x179 and 45 is 0x17a.
         */
        public static final int last_15_label=0x7f080178;
        public static final int last_30_label=0x7f080179;
        public static final int last_45_label=0x7f08017a;
        public static final int last_7_label=0x7f080177;
        public static final int last_updates_label=0x7f080153;
        public static final int lateral_menu_header=0x7f080205;
        public static final int lateral_menu_sync=0x7f080206;
        public static final int legal_eula_title=0x7f0802b6;
        public static final int legal_privacy=0x7f0802b4;
        public static final int legal_privacy_title=0x7f0802b5;
        public static final int link=0x7f080227;
        public static final int link_dialog_title=0x7f08024c;
        public static final int link_empty=0x7f08024b;
        public static final int link_enter_url=0x7f0800fd;
        public static final int link_enter_url_text=0x7f0800fe;
        public static final int list_login_title=0x7f0800d1;
        public static final int list_message_title=0x7f080223;
        public static final int list_messages_title=0x7f08026e;
        public static final int list_messages_title_short=0x7f0802ad;
        public static final int list_priority_medium_label=0x7f08011c;
        public static final int list_progress_title=0x7f08026a;
        public static final int list_project_title=0x7f08024d;
        public static final int list_task_title=0x7f080268;
        public static final int list_tasks_name=0x7f08026b;
        public static final int list_tasks_title=0x7f080269;
        public static final int load_more_button=0x7f080420;// Aparece um botão para carregar mais...
        public static final int local_files_type_label=0x7f08014d;
        public static final int location_client_powered_by_google=0x7f080077;
        public static final int login_account_locked=0x7f0800fb;
        public static final int login_company_already_exists=0x7f080102;
        public static final int login_email_already_exists=0x7f080105;
        public static final int login_email_too_short=0x7f080104;
        public static final int login_password_invalid=0x7f080107;
        public static final int login_team_already_exists=0x7f080103;
        public static final int login_title_screen=0x7f080093;
        public static final int login_too_many_tries=0x7f0800fc;
        public static final int login_user_access_error=0x7f0800f9;
        public static final int login_user_already_close=0x7f0800f8;
        public static final int login_user_already_exists=0x7f080101;
        public static final int login_user_already_message=0x7f0800f4;
        public static final int login_user_already_registered=0x7f0800f5;
        public static final int login_user_already_signup=0x7f080106;
        public static final int login_user_already_title=0x7f0800f6;
        public static final int login_user_already_yes=0x7f0800f7;
        public static final int login_user_no_exits_locally=0x7f0800f3;
        public static final int login_wait_text=0x7f0800fa;
        public static final int logout_confirmation=0x7f080366;
        public static final int logout_yes=0x7f08036a;
        public static final int low_priority_label=0x7f080275;
        public static final int lower_delete_button=0x7f0803c6;
        public static final int lower_done_button=0x7f0803c4;
        public static final int lower_done_project_button=0x7f0803c5;
        public static final int lower_edit_button=0x7f0803c3;
        public static final int lower_messages_button=0x7f0803c7;
        public static final int lower_prioritize_button=0x7f0803c1;
        public static final int lower_start_button=0x7f0803bf;
        public static final int lower_stop_button=0x7f0803c0;
        public static final int lower_take_button=0x7f0803be;
        public static final int lower_tasks_button=0x7f0803c2;
        public static final int mail_invalid_toast=0x7f08038b;
        public static final int mail_login_title=0x7f0800ce;
        public static final int mail_title=0x7f0801ae;
        public static final int main_actionbar_title=0x7f0801db;
        public static final int main_active_project_text=0x7f0802c6;
        public static final int main_active_projects_text=0x7f0802c7;
        public static final int main_active_task_text=0x7f0802c4;
        public static final int main_active_tasks_text=0x7f0802c5;
        public static final int main_end_date_title=0x7f08027a;
        public static final int main_ended_text=0x7f0802cd;
        public static final int main_endeds_text=0x7f0802ce;
        public static final int main_files_text_subtitle=0x7f0802d8;
        public static final int main_files_text_title=0x7f0802d7;
        public static final int main_google_sub_text=0x7f0802d4;
        public static final int main_google_title_text=0x7f0802d3;
        public static final int main_gps_sub_text=0x7f0802d6;
        public static final int main_gps_title_text=0x7f0802d5;
        public static final int main_incidents_progress_desc=0x7f080190;
        public static final int main_incidents_progress_title=0x7f08018d;
        public static final int main_lower_title=0x7f0802bd;
        public static final int main_lower_title_land=0x7f0802bf;
        public static final int main_mail_login_title=0x7f0800c4;
        /**
         * String sorting puts main_menu_name_10 between _1 and _2. The IDs run 0x17f to 0x188 in
         * suffix order, so in this build suffix = entry - 0x17f + 1. For _10 that is 0x188 - 0x17f
         * + 1 = 10. This only holds while the entries keep their places.
         */
        public static final int main_menu_name_1=0x7f08017f;
        public static final int main_menu_name_10=0x7f080188;
        public static final int main_menu_name_2=0x7f080180;
        public static final int main_menu_name_3=0x7f080181;
        public static final int main_menu_name_4=0x7f080182;
        public static final int main_menu_name_5=0x7f080183;
        public static final int main_menu_name_6=0x7f080184;
        public static final int main_menu_name_7=0x7f080185;
        public static final int main_menu_name_8=0x7f080186;
        public static final int main_menu_name_9=0x7f080187;
        public static final int main_menu_title=0x7f080191;
        public static final int main_middle_title=0x7f0802c0;
        public static final int main_next_text=0x7f0802cf;
        public static final int main_note_sub_text=0x7f0802d2;
        public static final int main_note_title_text=0x7f0802d1;
        public static final int main_overdue_project_text=0x7f0802c9;
        public static final int main_overdue_projects_text=0x7f0802c8;
        public static final int main_overdue_text=0x7f0802ca;
        public static final int main_overdues_text=0x7f0802cb;
        public static final int main_password_login_title=0x7f0800c5;
        public static final int main_personal_title=0x7f0802bc;
        public static final int main_progress_title=0x7f080279;
        public static final int main_project_progress_desc=0x7f08018f;
        public static final int main_project_progress_title=0x7f08018c;
        public static final int main_task_progress_desc=0x7f08018e;
        public static final int main_task_progress_title=0x7f08018b;
        public static final int main_today_text=0x7f0802c2;
        public static final int main_top_title=0x7f0802bb;
        public static final int main_top_title_land=0x7f0802be;
        public static final int main_tostart_text=0x7f0802cc;
        public static final int main_uncheck_text=0x7f0802c3;
        public static final int main_unread_text=0x7f0802c1;
        public static final int main_version_text=0x7f0802d0;
        public static final int manager_invalid_toast=0x7f080387;
        public static final int manager_short_toast=0x7f080388;
        public static final int max_error=0x7f080025;
        /**
         * medium_priority_label is 0x274, while priority_medium_label and
         * list_priority_medium_label are 0x11b and 0x11c. These are three distinct entries.
         */
        public static final int medium_priority_label=0x7f080274;
        public static final int menu_6_description1=0x7f080189;
        public static final int menu_6_description2=0x7f08018a;
        public static final int menu_about=0x7f080438;
        public static final int menu_clear=0x7f080439;
        public static final int menu_delete=0x7f080449;
        public static final int menu_insert=0x7f080448;
        public static final int menu_settings=0x7f08044a;
        public static final int menu_status=0x7f080437;
        public static final int message_actionbar_title=0x7f0801e9;
        public static final int message_delete_confirmation=0x7f08036e;
        public static final int message_description_hint=0x7f080241;
        public static final int message_edition_actionbar_title=0x7f0801f4;
        public static final int message_invalid_toast=0x7f08038f;
        public static final int message_is_done_toast=0x7f08035b;
        public static final int message_is_restored_toast=0x7f080360;
        public static final int message_time_title=0x7f080267;
        public static final int message_type_label=0x7f08014b;
        public static final int messages_activities_header=0x7f08021d;
        public static final int messages_filter_preference_title=0x7f08029e;
        public static final int messages_status_active_view=0x7f080143;
        public static final int messages_status_done_view=0x7f080144;
        public static final int min_error=0x7f080024;
        public static final int min_max_error=0x7f080026;
        public static final int minute_picker_description=0x7f080029;
        public static final int minutes_label=0x7f08000f;
        public static final int minutes_label_description=0x7f080012;
        public static final int month_c=0x7f080021;
        public static final int monthly=0x7f080040;
        public static final int more_tag=0x7f080229;
        public static final int my_first_notebook=0x7f0800e3;
        public static final int my_messages_type_label=0x7f080160;
        public static final int my_progress_type_label=0x7f08015f;
        public static final int my_projects_type_label=0x7f080161;
        public static final int my_tasks_type_label=0x7f08015e;
        public static final int myproject_generated_name=0x7f0800e2;
        public static final int myteam_generated_name=0x7f0800e1;
        public static final int name_login_hint=0x7f0800d3;
        public static final int name_login_title=0x7f0800d2;
        public static final int name_title=0x7f0801b6;
        public static final int new_customer_details=0x7f080218;
        public static final int new_customer_failed_toast=0x7f080348;
        public static final int new_customer_header=0x7f08020a;
        public static final int new_customer_toast=0x7f080341;
        public static final int new_message_failed_toast=0x7f080347;
        public static final int new_message_header=0x7f08020d;
        public static final int new_message_toast=0x7f08033f;
        public static final int new_messages_title=0x7f0801c1;
        public static final int new_note_body_hint=0x7f080211;
        public static final int new_note_failed_toast=0x7f080346;
        public static final int new_note_header=0x7f08020e;
        public static final int new_note_title_hint=0x7f08020f;
        public static final int new_note_toast=0x7f08033d;
        public static final int new_notes_password_title=0x7f0800dc;
        public static final int new_notes_privacy_toast=0x7f0802f6;
        public static final int new_photo_toast=0x7f080340;
        public static final int new_progress_header=0x7f08020c;
        public static final int new_progress_title=0x7f0801c2;
        public static final int new_project_details=0x7f080217;
        public static final int new_project_failed_toast=0x7f080344;
        public static final int new_project_header=0x7f08020b;
        public static final int new_project_toast=0x7f08033c;
        public static final int new_rich_note_toast=0x7f08033e;
        public static final int new_task=0x7f08048f;
        public static final int new_task_description=0x7f08024e;
        public static final int new_task_details=0x7f080216;
        public static final int new_task_error=0x7f080399;
        public static final int new_task_failed_toast=0x7f080345;
        public static final int new_task_header=0x7f080207;
        public static final int new_task_title=0x7f080221;
        /**
         * Success and failure messages for the same action are separate entries, for example
         * new_task_toast (0x339) and new_task_failed_toast (0x345). A caller picks one by name,
         * and nothing here links the pair.
         */
        public static final int new_task_toast=0x7f080339;
        public static final int new_team_failed_toast=0x7f080343;
        public static final int new_team_header=0x7f080209;
        public static final int new_team_toast=0x7f08033a;
        public static final int new_user_description_text=0x7f080204;
        public static final int new_user_error=0x7f080398;
        public static final int new_user_failed_toast=0x7f080342;
        public static final int new_user_for_pro_version_toast=0x7f0800b2;
        public static final int new_user_header=0x7f080208;
        public static final int new_user_registered=0x7f08039b;
        public static final int new_user_toast=0x7f08033b;
        public static final int no_customer_toast=0x7f080304;
        public static final int no_files_selected=0x7f0803a0;
        public static final int no_googleplus_account_toast=0x7f080303;
        public static final int no_googleplus_toast=0x7f080302;
        public static final int no_gps_found_dialog=0x7f0802ec;
        public static final int no_internet_toast=0x7f080301;
        public static final int no_last_updates_label=0x7f080154;
        public static final int no_permissions_toast=0x7f080393;
        public static final int no_premium_project_text=0x7f080395;
        public static final int no_premium_users_text=0x7f080394;
        public static final int no_project_toast=0x7f080300;
        public static final int no_pwd_change_hint=0x7f080278;
        public static final int no_reminders=0x7f080447;
        public static final int no_results_found=0x7f080046;
        public static final int no_selected_item_toast=0x7f080363;
        public static final int no_set_date_hint=0x7f08039a;
        public static final int no_stakeholder_name=0x7f080309;
        public static final int no_storage_card=0x7f08005b;
        public static final int no_task_name=0x7f080306;
        public static final int no_task_toast=0x7f0802ff;
        public static final int no_team_name=0x7f080307;
        public static final int no_team_toast=0x7f080305;
        public static final int no_user_name=0x7f080308;
        public static final int none_image=0x7f08041f;
        public static final int none_other=0x7f08041e;
        public static final int none_task=0x7f08041d;
        public static final int not_enough_space=0x7f08005c;
        public static final int note_actionbar_title=0x7f0801e8;
        public static final int note_date_title=0x7f080248;
        public static final int note_delete_confirmation=0x7f080370;
        public static final int note_edition_actionbar_title=0x7f0801f8;
        public static final int note_finished_label=0x7f08012f;
        public static final int note_is_done_toast=0x7f08035d;
        public static final int note_is_restored_toast=0x7f080362;
        public static final int note_no_title_given=0x7f0803f6;
        public static final int note_privacy_summary=0x7f0802b8;
        public static final int note_privacy_title=0x7f0802b7;
        public static final int note_privacy_warning_text=0x7f0800c2;
        public static final int note_task_description=0x7f08024f;
        public static final int note_time_title=0x7f080249;
        public static final int notes_activities_header=0x7f08021f;
        public static final int notes_status_active_view=0x7f080145;
        public static final int notes_status_done_view=0x7f080146;
        public static final int notify_new_task_message=0x7f080451;
        /**
         * A string entry, so its text is set per locale in the resources and not by this class.
         */
        public static final int number_delete=0x7f08001b;
        public static final int number_picker_minus_label=0x7f080019;
        public static final int number_picker_plus_minus=0x7f08001c;
        public static final int number_picker_seperator=0x7f08001a;
        /**
         * inner, normal and outer are three separate entries (0x07, 0x06, 0x08), and as string
         * entries they give text. They are listed in name order, not in number order.
         */
        public static final int numbers_radius_multiplier_inner=0x7f080007;
        public static final int numbers_radius_multiplier_normal=0x7f080006;
        public static final int numbers_radius_multiplier_outer=0x7f080008;
        public static final int ok=0x7f08022a;
        public static final int on_text_files=0x7f0803d1;
        public static final int options_clear=0x7f080464;
        public static final int options_exit=0x7f080465;
        public static final int options_register=0x7f080462;
        public static final int options_unregister=0x7f080463;
        public static final int order_button=0x7f0803da;
        public static final int order_customer_label=0x7f080121;
        public static final int order_enddate_label=0x7f08011e;
        public static final int order_priority_label=0x7f080124;
        public static final int order_project_label=0x7f080122;
        public static final int order_project_priority_label=0x7f080126;
        public static final int order_project_status_label=0x7f080125;
        public static final int order_spinner_title=0x7f080115;
        public static final int order_startdate_label=0x7f08011f;
        public static final int order_status_label=0x7f080123;
        public static final int order_update_label=0x7f080120;
        public static final int others_priority=0x7f0803ae;
        public static final int own_priority=0x7f0803ac;
        /**
         * Only the entry location is kept here. What text the entry holds is decided in the string
         * resources.
         */
        public static final int palestine_display_name=0x7f080047;
        public static final int parent_spinner_title=0x7f080111;
        public static final int parent_title=0x7f080271;
        public static final int password_invalid_toast=0x7f080391;
        public static final int password_login_title=0x7f0800cf;
        public static final int password_match_toast=0x7f080384;
        public static final int password_short_toast=0x7f080392;
        public static final int password_title=0x7f0801b1;
        public static final int perform_messages_filter_summary=0x7f08029f;
        public static final int perform_messages_filter_title=0x7f0802a0;
        public static final int perform_progress_filter_summary=0x7f080298;
        public static final int perform_progress_filter_title=0x7f080299;
        public static final int perform_projects_filter_summary=0x7f080291;
        public static final int perform_projects_filter_title=0x7f080292;
        public static final int perform_tasks_filter_summary=0x7f08028a;
        public static final int perform_tasks_filter_title=0x7f08028b;
        public static final int perform_updates_summary=0x7f080285;
        public static final int perform_updates_title=0x7f080286;
        public static final int perform_wifi_only_summary=0x7f080284;
        public static final int perform_wifi_only_title=0x7f080283;
        public static final int permission_admin_label=0x7f08016c;
        public static final int permission_custom_label=0x7f080170;
        public static final int permission_leader_label=0x7f08016d;
        public static final int permission_member_label=0x7f08016e;
        public static final int permission_spinner_title=0x7f080116;
        public static final int permission_title=0x7f0801b0;
        public static final int permission_viewer_label=0x7f08016f;
        public static final int permissions_description_text=0x7f080203;
        public static final int permissions_edition_actionbar_title=0x7f0801f6;
        public static final int phone_login_title=0x7f0800df;
        public static final int phone_title=0x7f0801b3;
        public static final int photo_actionbar_title=0x7f0801ea;
        public static final int photo_description_hint=0x7f080242;
        public static final int picker_cancel=0x7f08000c;
        public static final int picker_set=0x7f08000d;
        public static final int pomodoro_start_title=0x7f080468;
        public static final int pomodoro_todo_description=0x7f08046a;
        public static final int pomodoro_todo_title=0x7f080469;
        public static final int pref_about=0x7f0804bb;
        public static final int pref_about_summary=0x7f0804bc;
        public static final int pref_break_duration=0x7f0804a8;
        public static final int pref_choose_account=0x7f0804b8;
        public static final int pref_daily_goal=0x7f0804a4;
        public static final int pref_email_us=0x7f0804ba;
        public static final int pref_enable_fullscreen=0x7f08049d;
        public static final int pref_enable_ticking=0x7f08049b;
        public static final int pref_enable_vibrations=0x7f0804ad;
        public static final int pref_fast_mode=0x7f0804af;
        public static final int pref_fast_mode_summary=0x7f0804b0;
        public static final int pref_first_day=0x7f0804a3;
        public static final int pref_lights_on=0x7f08049e;
        public static final int pref_lights_on_summary=0x7f08049f;
        public static final int pref_long_break_duration=0x7f0804a9;
        public static final int pref_notification_sound=0x7f0804ac;
        public static final int pref_notification_timer_summary=0x7f08047c;
        public static final int pref_notification_timer_title=0x7f08047b;
        public static final int pref_pomodoro_cat=0x7f080476;
        public static final int pref_pomodoro_duration=0x7f0804aa;
        public static final int pref_remove_manage=0x7f0804b1;
        public static final int pref_remove_manage_summary=0x7f0804b4;
        public static final int pref_rest_cat=0x7f080486;
        public static final int pref_rest_delay_summary=0x7f08048e;
        public static final int pref_rest_delay_title=0x7f08048d;
        public static final int pref_rest_duration_summary=0x7f08047a;
        public static final int pref_rest_duration_title=0x7f080479;
        public static final int pref_rest_ringtone_summary=0x7f080488;
        public static final int pref_rest_ringtone_title=0x7f080487;
        public static final int pref_rest_vibrate_summary=0x7f08048a;
        public static final int pref_rest_vibrate_title=0x7f080489;
        public static final int pref_rest_volume_summary=0x7f08048c;
        public static final int pref_rest_volume_title=0x7f08048b;
        public static final int pref_ringtone_silent=0x7f0804bd;
        public static final int pref_silent_mode=0x7f0804b2;
        public static final int pref_silent_mode_summary=0x7f0804b3;
        public static final int pref_sync_with_google_task=0x7f0804b6;
        public static final int pref_sync_with_google_task_summary=0x7f0804b7;
        public static final int pref_theme=0x7f0804a0;
        public static final int pref_title_display=0x7f08049c;
        public static final int pref_title_info=0x7f0804b9;
        public static final int pref_title_labs=0x7f0804ae;
        public static final int pref_title_sync=0x7f0804b5;
        public static final int pref_title_timer_settings=0x7f0804a7;
        public static final int pref_title_timers_end_alert=0x7f0804ab;
        public static final int pref_title_weekly_statistics=0x7f0804a1;
        public static final int pref_tomato_cat=0x7f08047d;
        public static final int pref_tomato_delay_summary=0x7f080485;
        public static final int pref_tomato_delay_title=0x7f080484;
        public static final int pref_tomato_duration_summary=0x7f080478;
        public static final int pref_tomato_duration_title=0x7f080477;
        public static final int pref_tomato_ringtone_summary=0x7f08047f;
        public static final int pref_tomato_ringtone_title=0x7f08047e;
        public static final int pref_tomato_vibrate_summary=0x7f080481;
        public static final int pref_tomato_vibrate_title=0x7f080480;
        public static final int pref_tomato_volume_summary=0x7f080483;
        public static final int pref_tomato_volume_title=0x7f080482;
        public static final int pref_use_pie_chart=0x7f0804a2;
        public static final int pref_view_full_statistics=0x7f0804a5;
        public static final int pref_view_full_statistics_summary=0x7f0804a6;
        public static final int preference_category_title=0x7f08027f;
        public static final int preferences=0x7f080475;
        public static final int preferences_actionbar_title=0x7f0801e0;
        public static final int preparing_card=0x7f08005a;
        public static final int priority_all_label=0x7f080128;
        public static final int priority_button=0x7f0803d4;
        public static final int priority_description_by=0x7f0802b9;
        public static final int priority_description_empty=0x7f0802ba;
        /**
         * priority_high_label (0x11a), priority_medium_label (0x11b) and priority_low_label
         * (0x11d) are not consecutive: list_priority_medium_label takes 0x11c between them.
         * Nothing may assume the low label is medium + 1.
         */
        public static final int priority_high_label=0x7f08011a;
        public static final int priority_low_label=0x7f08011d;
        public static final int priority_medium_label=0x7f08011b;
        public static final int priority_spinner_title=0x7f08010c;
        public static final int priority_title=0x7f08026f;
        public static final int privacy_title=0x7f0802b3;
        public static final int profile_photo_actionbar_title=0x7f0801f7;
        public static final int progress_activities_header=0x7f08021c;
        public static final int progress_all_label=0x7f08012a;
        public static final int progress_button=0x7f0803d5;
        public static final int progress_delete_confirmation=0x7f08036f;
        public static final int progress_desc_title=0x7f080224;
        public static final int progress_description_hint=0x7f080240;
        public static final int progress_edition_actionbar_title=0x7f0801f5;
        public static final int progress_filter_preference_title=0x7f080297;
        public static final int progress_invalid_toast=0x7f080390;
        public static final int progress_is_done_toast=0x7f08035c;
        public static final int progress_is_restored_toast=0x7f080361;
        public static final int progress_spinner_title=0x7f08010d;
        public static final int progress_status_active_view=0x7f080141;
        public static final int progress_status_done_view=0x7f080142;
        public static final int progress_time_title=0x7f080266;
        public static final int progress_title=0x7f080272;
        public static final int progress_type_label=0x7f08014c;
        public static final int project_actionbar_title=0x7f0801e2;
        public static final int project_activities_header=0x7f08021b;
        public static final int project_button=0x7f0803d7;
        public static final int project_completed_title=0x7f0801cc;
        public static final int project_delete_confirmation=0x7f080371;
        public static final int project_description_title_hint=0x7f08023f;
        public static final int project_edition_actionbar_title=0x7f0801f3;
        public static final int project_holder_layout_title=0x7f080258;
        public static final int project_holder_title=0x7f080257;
        public static final int project_is_done_toast=0x7f08035a;
        public static final int project_is_restored_toast=0x7f08035f;
        public static final int project_management=0x7f0801e5;
        public static final int project_overdue_title=0x7f0801cb;
        public static final int project_running_title=0x7f0801cd;
        public static final int project_soon_title=0x7f0801ca;
        public static final int project_spinner_title=0x7f08010a;
        /**
         * Active and done view entries come in adjacent pairs in this build. Examples are
         * project_status_active_view and project_status_done_view at 0x13f and 0x140, and
         * tasks_active_view and tasks_done_view at 0x13d and 0x13e.
         */
        public static final int project_status_active_view=0x7f08013f;
        public static final int project_status_done_view=0x7f080140;
        public static final int project_status_spinner_title=0x7f080110;
        public static final int project_title=0x7f08024a;
        public static final int project_title_hint=0x7f08023e;
        public static final int projects_all_label=0x7f080127;
        public static final int projects_edit_pro_version_toast=0x7f0800ae;
        public static final int projects_filter_preference_title=0x7f080290;
        public static final int projects_for_pro_version_toast=0x7f0800ad;
        public static final int projects_title=0x7f0801ad;
        public static final int pull_to_sync=0x7f080495;
        public static final int quit_button=0x7f0800ac;
        /**
         * A string entry, so the typeface named here reaches callers as text.
         */
        public static final int radial_numbers_typeface=0x7f080034;
        public static final int recurrence_end_continously=0x7f08003a;
        public static final int recurrence_end_count_label=0x7f08003d;
        public static final int recurrence_end_date=0x7f08003c;
        public static final int recurrence_end_date_label=0x7f08003b;
        public static final int recurrence_month_pattern_by_day=0x7f080037;
        public static final int refresh_box_files=0x7f0803e9;
        public static final int register_company_text=0x7f0800c3;
        public static final int register_header_login_title=0x7f0800ee;
        public static final int register_login_title=0x7f0800e8;
        public static final int register_welcome_text=0x7f0800be;
        public static final int registering_user_dialog=0x7f08039c;
        public static final int remind_layout_title=0x7f0803a5;
        public static final int reminder_note_title=0x7f080453;
        public static final int reminder_task_title=0x7f080452;
        public static final int reset_account_success=0x7f0800f2;
        public static final int reset_tomato=0x7f080470;
        public static final int resources_management=0x7f0801e6;
        /**
         * Entry index 1, the second lowest in the table, after undo at 0.
         */
        public static final int retry=0x7f080001;
        public static final int retry_upload_button=0x7f08040f;
        /**
         * A string entry like the others, so callers get text.
         */
        public static final int sans_serif=0x7f080035;
        public static final int save=0x7f080058;
        public static final int save_button=0x7f0803b4;
        public static final int save_label=0x7f080039;
        public static final int saving_image=0x7f080059;
        /**
         * This is the highest entry in the class, 0x04be, which is 1214. The lowest is undo at 0.
         * All values fall between 0x7f080000 and 0x7f0804be.
         */
        public static final int screen_locker_warnning=0x7f0804be;
        public static final int search_text_hint=0x7f080202;
        public static final int searchview_description_clear=0x7f080045;
        public static final int seconds_label=0x7f080010;
        public static final int seconds_label_description=0x7f080013;
        public static final int select_background_dialog=0x7f0803fc;
        public static final int select_day=0x7f08002e;
        public static final int select_hours=0x7f08002a;
        public static final int select_image_default=0x7f080402;
        public static final int select_image_texture=0x7f080401;
        public static final int select_minutes=0x7f08002b;
        public static final int select_photo_camera=0x7f080400;
        public static final int select_photo_dialog=0x7f0803fd;
        public static final int select_photo_gallery=0x7f0803ff;
        public static final int select_photo_title=0x7f0803fe;
        public static final int select_year=0x7f08002f;
        public static final int selected_item_title=0x7f0801a9;
        public static final int selected_tasks_title=0x7f0801aa;
        /**
         * A string entry, so it gives text. Any number in it must be parsed by the reader.
         */
        public static final int selection_radius_multiplier=0x7f080004;
        public static final int send_button=0x7f0803b5;
        public static final int server_register_error=0x7f080460;
        public static final int server_registered=0x7f08045e;
        public static final int server_registering=0x7f08045d;
        public static final int server_unregister_error=0x7f080461;
        public static final int server_unregistered=0x7f08045f;
        public static final int settings_address_summary=0x7f080429;
        public static final int settings_address_title=0x7f080428;
        public static final int settings_extended_summary=0x7f080434;
        public static final int settings_extended_title=0x7f080433;
        public static final int settings_id_title=0x7f080427;
        public static final int settings_interval_summary=0x7f08042d;
        public static final int settings_interval_title=0x7f08042c;
        public static final int settings_menu_title=0x7f0801a8;
        public static final int settings_option_btn=0x7f0802ed;
        public static final int settings_port_summary=0x7f08042b;
        public static final int settings_port_title=0x7f08042a;
        public static final int settings_provider_summary=0x7f080436;
        public static final int settings_provider_title=0x7f080435;
        public static final int settings_status_off=0x7f08042f;
        public static final int settings_status_off_summary=0x7f080431;
        public static final int settings_status_on=0x7f080430;
        public static final int settings_status_on_summary=0x7f080432;
        public static final int settings_status_title=0x7f08042e;
        public static final int short_task_title_label=0x7f080152;
        public static final int show_do_activity=0x7f080426;
        public static final int show_do_gtask=0x7f080425;
        public static final int show_do_task=0x7f080424;
        public static final int show_lateral_tasks=0x7f080422;
        public static final int show_more_button=0x7f080421; // Aparece um botão para carregar mais...
        public static final int signup_login_title=0x7f0800e7; // Aparece um botão para inscrever
        public static final int silence=0x7f080471;
        public static final int single_customer_delete_confirmation=0x7f080378; // Para apagar o individualmente um cliente
        public static final int single_message_delete_confirmation=0x7f080376; // Para apagar o individualmente uma mensagem
        public static final int single_note_delete_confirmation=0x7f080375; // Para apagar o individualmente uma nota
        public static final int single_progress_delete_confirmation=0x7f080374; // Para apagar o individualmente um incidente
        public static final int single_project_delete_confirmation=0x7f080377; // Para apagar o individualmente um projeto
        public static final int single_task_delete_confirmation=0x7f080373; // Para apagar o individualmente uma tarefa
        public static final int spinner_title=0x7f080108;
        public static final int stakeholder_customer=0x7f08025c; // Cliente de quem é o intervendor 
        public static final int stakeholder_layout_title=0x7f08025a;
        public static final int stakeholder_project=0x7f08025b; // Projecto de quem é o intervendor
        public static final int stakeholder_title=0x7f080259; //  intervendor
        public static final int start_download_button=0x7f08040c; // botão de carregar o download
        public static final int start_header_title=0x7f0801cf; // cabeçalho de início
        public static final int start_rest=0x7f08046e; // Iniciar descanso
        public static final int start_task_title=0x7f080260; // Nome para iniciar uma tarefa
        public static final int start_tomato=0x7f08046d; // Nome para iniciar uma tomate
        public static final int start_upload_button=0x7f08040b; // Nome na lista de botão de começar a fazer upload
        /**
         * status_open_label to status_active_label take the consecutive block 0x130 to 0x139. In
         * name order they are scattered: accepted is 0x137, closed is 0x132 and to_start is 0x136.
         */
        public static final int status_accepted_label=0x7f080137; // Estado de uma tarefa aceite
        public static final int status_active_label=0x7f080139; // Estado da mensagem de activo
        public static final int status_all_summary=0x7f08013c; // Resumo de todos os estados
        public static final int status_closed_label=0x7f080132; // Estado é fechado
        /**
         * The project status entries (open 0x147, hold 0x148, closed 0x149) are separate from the
         * task status labels above. Picking status_closed_label instead of this one gives the
         * other entry's text.
         */
        public static final int status_closed_project=0x7f080149; // Estado é fechado projeto
        public static final int status_connection_fail=0x7f080441; // Estado de ligação falhou
        public static final int status_connection_success=0x7f080440; // Estado ligação com sucesso
        public static final int status_connectivity_change=0x7f080445; // Estado de conectividade muda
        public static final int status_ended_label=0x7f080134; // Estado é terminado
        public static final int status_filter=0x7f08013a; // Estado de filtro
        public static final int status_hold_label=0x7f080131; // Estado é retido
        public static final int status_hold_project=0x7f080148; // Estado do projecto é retido
        public static final int status_location_update=0x7f080443;
        public static final int status_my_summary=0x7f08013b; // Resume estado dos trabahos
        public static final int status_none=0x7f080472; // Nada de estado
        public static final int status_open_label=0x7f080130; // Estado é aberto
        public static final int status_open_project=0x7f080147; // Estado do projecto estiver aberto
        public static final int status_pause_label=0x7f080138; // Estado é pausa
        public static final int status_preference_update=0x7f080444; // Preferencia do estado é actualizada
        public static final int status_rest=0x7f080474; // Estado em descanso
        public static final int status_send_fail=0x7f080442; // Estado enviar falha
        public static final int status_service_create=0x7f08043d; // Estado o serviço é criado
        public static final int status_service_destroy=0x7f08043f; // Estado o serviço é destruido
        public static final int status_service_start=0x7f08043e; // Estado o serviço arranca
        public static final int status_started_label=0x7f080133; // Estado começa
        public static final int status_to_start_label=0x7f080136; // Estado por começar tarefa
        public static final int status_tomato=0x7f080473; // Estado do tomate
        public static final int status_working_label=0x7f080135; // Estado está a trabalhar a tarefa
        public static final int stop_working=0x7f08046f; // Estado parar o trabalho na tarefa
        public static final int strike=0x7f080226;
        public static final int swipe_right_to_finish=0x7f080493;
        public static final int switch_off=0x7f080043;
        public static final int switch_on=0x7f080042;
        public static final int sync_interval_title=0x7f080282; // Intervalo de sincronização do titulo
        public static final int tab_admin_title=0x7f0801d4;
        public static final int tab_customer_title=0x7f0801d8; // Localização TAB do tóp cliente
        public static final int tab_personal_title=0x7f0801d2; // Localização TAB do tóp Personal
        public static final int tab_pomodoro_title=0x7f0801d3; // Localização TAB do tóp Pomodoro
        public static final int tab_project_title=0x7f0801da; // Localização TAB do tóp projeto
        public static final int tab_resources_title=0x7f0801d5; // Localização TAB do tóp recursos
        public static final int tab_search_title=0x7f0801d0; // Localização TAB do tóp procura
        public static final int tab_task_title=0x7f0801d9; // Localização TAB do tóp tarefa
        public static final int tab_teams_title=0x7f0801d6; // Localização TAB do tóp equipas
        public static final int tab_users_title=0x7f0801d7; // Localização TAB do tóp utilizador
        public static final int tab_work_title=0x7f0801d1; // Localização TAB do tóp trabalhar
        public static final int task_actionbar_title=0x7f0801e1; // Localização  título tarefa na lista
        public static final int task_activities_header=0x7f08021a; // Tarefa atividades cabeçalho
        public static final int task_collabs_browser=0x7f0803ed; // Colaboradores Tarefa navegador
        public static final int task_completed_title=0x7f0801c8; // Tarefa completa
        public static final int task_completed_value=0x7f0801c5; // Tarefa completa encerrada
        public static final int task_delete_confirmation=0x7f08036c; // confirmação de apagar tarefa
        public static final int task_details_actionbar_title=0x7f0801f9; // Detalhes da tarefa na barra de
        public static final int task_edition_actionbar_title=0x7f0801ef; // Edição tarefa na barra
        public static final int task_files_browser=0x7f0803eb; // Tarefa ficheiro navegador
        public static final int task_files_download=0x7f0803f0; // Tarefa download ficheiro
        public static final int task_files_selector=0x7f0803ef; // Tarefa ficheiro seletor
        public static final int task_files_upload=0x7f0803ee; // Tarefa ficheiro upload
        public static final int task_folder_item=0x7f0803f2; // arquivo de tarefa pasta
        public static final int task_folder_items=0x7f0803f3; // itens de pasta de tarefa
        public static final int task_folder_no_items=0x7f0803f4; // Sem itens de pasta de tarefa
        public static final int task_is_done_toast=0x7f080359; // Tarefa terminou
        public static final int task_is_restored_toast=0x7f08035e; // Tarefa foi restaurada
        public static final int task_lateral_customers_title=0x7f080193; // Titulo de clientes deslocamento da Tarefa 
        public static final int task_lateral_main_title=0x7f080192; // Titulo principal deslocamento da Tarefa 
        public static final int task_lateral_messages_title=0x7f080198; // Titulo de mensagens deslocamento da Tarefa 
        public static final int task_lateral_progress_title=0x7f080197; // Titulo de progresso deslocamento da Tarefa 
        public static final int task_lateral_projects_title=0x7f080195; // Titulo de projetos deslocamento da Tarefa 
        public static final int task_lateral_resources_title=0x7f080196; // Titulo de recursos deslocamento da Tarefa 
        public static final int task_lateral_session_title=0x7f080199; // Titulo de sessão deslocamento da Tarefa 
        public static final int task_lateral_tasks_title=0x7f080194; // Titulo de tarefas deslocamento da Tarefa 
        public static final int task_no_file_chosen=0x7f0803f7; // Tarefa não está escolhida a via de acesso
        public static final int task_no_photo_taken=0x7f0803f5; // Tarefa não foi tirada nenhuma fotografia
        public static final int task_no_picture_chosen=0x7f0803f8;
        public static final int task_overdue_title=0x7f0801c7;
        public static final int task_overdue_value=0x7f0801c4;
        public static final int task_parent_directory=0x7f0803f9; // Tarefa diretorio pai
        public static final int task_photo=0x7f080251;
        public static final int task_photo_saved=0x7f0803fa; // Tarefa foto gravada
        public static final int task_photo_saved_folder=0x7f0803fb; // Tarefa foto pasta mantida
        public static final int task_running_title=0x7f0801c9; // Tarefa título funcionamento
        public static final int task_soon_title=0x7f0801c6; // Tarefa listar o cedo título
        public static final int task_soon_value=0x7f0801c3; // Em breve o valor da lista da tarefa
        public static final int task_spinner_title=0x7f080114; // Layout do spinner da tarefa
        public static final int task_status_spinner_title=0x7f08010e; // Estatus do spinner da tarefa 
        public static final int task_status_title=0x7f080270; // Tarefa da lista de título do estado
        public static final int task_take_photo=0x7f0803f1; // Tarefa tirar fotografia
        public static final int task_time=0x7f080252; // Layout do tempo da tarefa
        public static final int task_title=0x7f080222; // Layout do título da tarefa
        public static final int task_title_hint=0x7f08023c; // Layout dica do título da tarefa
        public static final int task_type_label=0x7f08014a; // Etiqueta tipo da tarefa
        /**
         * This active and done pair sits at 0x13d and 0x13e, just before the project pair at 0x13f
         * and 0x140. Each screen's pair is its own pair of entries.
         */
        public static final int tasks_active_view=0x7f08013d;
        public static final int tasks_assigned_title=0x7f0801ba; // Tarefa atribuída titulo
        public static final int tasks_complete_title=0x7f0801bd; // Tarefa é completa titulo
        public static final int tasks_done_view=0x7f08013e; // Tarefa de vista acabada
        public static final int tasks_filter_preference_title=0x7f080289; // Tarefa filtro título preferencial do layout
        public static final int tasks_label=0x7f08017c; // Etiqueta do tarefa
        public static final int tasks_names_title=0x7f08026d; // Tarefa nomes título
        public static final int tasks_overdue_title=0x7f0801bc;
        public static final int tasks_soon_due_title=0x7f0801bb;
        public static final int tasks_status_label=0x7f080225; // Layout do estado da tarefa 
        public static final int tasks_title=0x7f0801ac; // Título da tarefa
        public static final int team_delete_confirmation=0x7f08036b; // Apagar confirmação da equipa
        public static final int team_edition_actionbar_title=0x7f0801f1; // Edição da equipa na actionbar
        public static final int team_has_users_toast=0x7f08031d; // A equipa tem utilizadores
        public static final int team_invalid_toast=0x7f08038e; // A equipa não é válida
        public static final int team_leader_title=0x7f0801b7; // Título lider equipa
        public static final int team_login_title=0x7f0800e0; // Layout título do login da equipa
        public static final int team_messages_type_label=0x7f080164; // Layout equipa de mensagens tipo rótulo
        public static final int team_priority=0x7f0803ad; // Layout  Prioridade da equipa
        public static final int team_progress_type_label=0x7f080163; // Layout progresso da equipa de tipo rótulo
        public static final int team_projects_type_label=0x7f080165; // Layout equipa do projetos tipo rótulo
        public static final int team_spinner_title=0x7f080109; // Layout equipa do spinner
        public static final int team_tasks_type_label=0x7f080162; // Layout equipa da tarefa tipo rótulo
        public static final int team_title=0x7f0801af; // Layout do título da equipa
        public static final int test_content_placeholder=0x7f08004a; // lugar de teste de conteúdo
        public static final int test_menu_placeholder=0x7f080049; // lugar do menu de teste
        /**
         * inner, normal and outer are three separate entries (0x0a, 0x09, 0x0b). Each gives text,
         * and each can be given its own value in the resources.
         */
        public static final int text_size_multiplier_inner=0x7f08000a; // Texto do tamanho a multiplicar a entrada
        public static final int text_size_multiplier_normal=0x7f080009; // Texto do tamanho a multiplicar formal
        public static final int text_size_multiplier_outer=0x7f08000b; // Texto do tamanho a multiplicar saida
        public static final int thanks=0x7f08049a; // Obrigado
        public static final int the_title_can_not_be_empty=0x7f080491; // O título não pode estar vazio
        public static final int time=0x7f080450; // tempo
        public static final int time_hint=0x7f080277; // Dicas de tempo
        /**
         * time_picker_00_label (0x17) and time_picker_30_label (0x18) are adjacent string entries.
         * The digits in the names are part of the names only.
         */
        public static final int time_picker_00_label=0x7f080017; // Seletor de de tempo 0 rótulo
        public static final int time_picker_30_label=0x7f080018; // Seletor de tempo 30 etiqueta
        public static final int time_picker_ampm_label=0x7f080015; // Seletor de tempo ampm
        public static final int time_picker_time_seperator=0x7f080016; // Seletor de tempo
        public static final int time_placeholder=0x7f080032; // Tempo marcador de posição
        public static final int time_separator=0x7f080033; // Separador de tempo
        public static final int time_title=0x7f08025e; // Título do tempo
        public static final int timer_delete=0x7f080014; // Apagar o temporizador
        public static final int title=0x7f08044b; // Título
        public static final int title_activity=0x7f080091; // Título da atividade
        public static final int title_activity_main=0x7f080454; // Título da atividade principal
        public static final int title_name_invalid_toast=0x7f080383; // Nome do Toast do título é inválido
        public static final int too_many_csv_files_selected=0x7f0803a1; // Muitos ficheiros CSV seleccionados
        public static final int top_graph_label=0x7f08017d; // Mostrar a etiqueta superior gráfico
        public static final int total_tasks_imported_toast=0x7f0803ab; // Total de tarefas importadas 
        public static final int type_button=0x7f0803d9; // Botão do tipo
        public static final int type_spinner_title=0x7f080113; // Tipo de spinner do título
        public static final int underline=0x7f080228;
        /**
         * Entry index 0 gives 0x7f080000, which is 2131230720. Because the top byte 0x7f is below
         * 0x80, every value here is a positive int and never 0.
         */
        public static final int undo=0x7f080000; // Anular
        public static final int unlicensed_dialog_body=0x7f0800aa; // Não licenciado texto diálogo
        public static final int unlicensed_dialog_title=0x7f0800a9; // Não licenciado o título do diálogo
        public static final int unsaved_confirmation=0x7f080367; // Confirmação da insalvaguarda
        public static final int unsaved_yes=0x7f080369; // Insalvaguarda sim
        /**
         * Name order puts update_5min_label after update_30min_label. The IDs follow the numeric
         * suffix: 5 is 0x167, 10 is 0x168, 15 is 0x169, 30 is 0x16a and 60 is 0x16b.
         */
        public static final int update_10min_label=0x7f080168; // Atualizar 10 minutos a etiqueta
        public static final int update_15min_label=0x7f080169; // Atualizar 15 minutos a etiqueta
        public static final int update_30min_label=0x7f08016a; // Atualizar 30 minutos a etiqueta
        public static final int update_5min_label=0x7f080167; // Atualizar 5 minutos a etiqueta
        public static final int update_60min_label=0x7f08016b; // Atualizar 60 minutos a etiqueta
        public static final int update_button=0x7f0803b6;
        public static final int update_customer_failed_toast=0x7f080325;
        public static final int update_customer_toast=0x7f08031a;
        public static final int update_message_failed_toast=0x7f080324;
        public static final int update_message_toast=0x7f080318;
        public static final int update_note_failed_toast=0x7f080321;
        public static final int update_notes_privacy_toast=0x7f0802f7;
        public static final int update_permissions_failed_toast=0x7f080326;
        public static final int update_permissions_toast=0x7f08031b;
        public static final int update_photo_toast=0x7f080319;
        public static final int update_progress_toast=0x7f080315;
        public static final int update_project_failed_toast=0x7f080323;
        public static final int update_project_toast=0x7f080314;
        public static final int update_task_failed_toast=0x7f080322;
        public static final int update_task_toast=0x7f080313;
        public static final int update_team_failed_toast=0x7f080320;
        public static final int update_team_toast=0x7f080316;
        public static final int update_user_failed_toast=0x7f08031f;
        public static final int update_user_toast=0x7f080317;
        public static final int updated_text_files=0x7f0803cf;
        public static final int updates_interval_summary=0x7f080287;
        public static final int updates_interval_title=0x7f080288;
        public static final int updating_customer_toast=0x7f080311;
        public static final int updating_message_toast=0x7f08030c;
        public static final int updating_note_toast=0x7f08030b;
        public static final int updating_permissions_toast=0x7f080312;
        public static final int updating_photo_toast=0x7f08030d;
        public static final int updating_project_toast=0x7f08030e;
        public static final int updating_task_toast=0x7f08030a;
        public static final int updating_team_toast=0x7f080310;
        public static final int updating_user_toast=0x7f08030f;
        public static final int upgrade_to_premium=0x7f080396;
        public static final int upload_customer_toast=0x7f080354;
        public static final int upload_failed=0x7f080416;
        public static final int upload_files_button=0x7f080409;
        public static final int upload_message_toast=0x7f080355;
        public static final int upload_note_toast=0x7f080356;
        public static final int upload_photo_toast=0x7f080358;
        public static final int upload_project_toast=0x7f080353;
        public static final int upload_rich_note_toast=0x7f080357;
        public static final int upload_succesfully=0x7f080414;
        public static final int upload_task_toast=0x7f080351;
        public static final int upload_team_toast=0x7f080352;
        public static final int upload_user_toast=0x7f080350;
        public static final int uploading_upload_button=0x7f080410;
        public static final int user_delete_confirmation=0x7f08036d;
        public static final int user_edition_actionbar_title=0x7f0801f0;
        public static final int user_exists_toast=0x7f080385;
        public static final int user_has_tasks_toast=0x7f08031c;
        public static final int user_invalid_toast=0x7f080386;
        public static final int user_register_failed=0x7f08039d;
        public static final int user_short_toast=0x7f080389;
        public static final int users_actionbar_title=0x7f0801e7;
        public static final int users_edition_actionbar_title=0x7f0801fa;
        public static final int view_collaborators_button=0x7f08041c;
        public static final int view_priority=0x7f0803af;
        public static final int viewing_note_label=0x7f080151;
        public static final int workbox_files_browser=0x7f0803ea;
        public static final int workbox_pro_version_title=0x7f0800b0;
        public static final int workbox_pro_version_title_add_user=0x7f0800b1;
        public static final int workbox_warning_text=0x7f0800c1;
        public static final int write_message_hint=0x7f080423;
        public static final int year_c=0x7f080023;
        public static final int year_picker_description=0x7f08002d;
        /**
         * Last field by name only. The highest number in the class belongs to
         * screen_locker_warnning.
         */
        public static final int yearly_plain=0x7f080041;
}
