package com.example.fiximaniaproyecto;

public final class R {

    public static final class anim {
        public static int animation_comments_down = 2130771980;
        public static int animation_comments_up = 2130771981;
        public static int animation_reel_enter = 2130771982;
        public static int animation_reel_exit = 2130771983;
        public static int none = 2130772016;
        public static int rotate = 2130772017;
        public static int scale_pulse = 2130772018;

        private anim() {
        }
    }

    public static final class attr {
        public static int bottomNavBackground = 2130968707;
        public static int fullscreenBackgroundColor = 2130969171;
        public static int fullscreenTextColor = 2130969172;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int black_overlay = 2131099682;
        public static int bottom_nav_background = 2131099683;
        public static int bottom_nav_icon = 2131099684;
        public static int bottom_nav_icon_active = 2131099685;
        public static int bottom_nav_icon_color = 2131099686;
        public static int bottom_nav_selector = 2131099687;
        public static int cafe_gradiente = 2131099700;
        public static int colorOnSurface = 2131099707;
        public static int colorOutline = 2131099708;
        public static int colorPrimary = 2131099709;
        public static int colorSecondary = 2131099710;
        public static int colorSurface = 2131099711;
        public static int colorSurfaceContainer = 2131099712;
        public static int fiximania_black = 2131099775;
        public static int fiximania_gray = 2131099776;
        public static int fiximania_orange = 2131099777;
        public static int fiximania_orange_dark = 2131099778;
        public static int fondo_campo = 2131099779;
        public static int handle_color = 2131099782;
        public static int hint_color = 2131099785;
        public static int ic_launcher_background = 2131099786;
        public static int icon_disabled = 2131099787;
        public static int icon_enabled = 2131099788;
        public static int icono_activado = 2131099789;
        public static int icono_inactivo = 2131099790;
        public static int modo_noche_pdf_off = 2131100561;
        public static int modo_noche_pdf_on = 2131100562;
        public static int naranja_fiximania = 2131100618;
        public static int naranja_fiximania_transparente = 2131100619;
        public static int naranja_principal = 2131100620;
        public static int navigationBarColor = 2131100621;
        public static int search_bar_background = 2131100634;
        public static int selector_chip_color = 2131100639;
        public static int splash_background = 2131100640;
        public static int statusBarColor = 2131100641;
        public static int white = 2131100677;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int margin_extra_large = 2131165996;
        public static int margin_huge = 2131165997;
        public static int margin_large = 2131165998;
        public static int margin_normal = 2131165999;
        public static int margin_small = 2131166000;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int audio_button_bg = 2131230840;
        public static int background_blanco = 2131230843;
        public static int background_chip_default = 2131230844;
        public static int background_chip_selected = 2131230845;
        public static int barra_puntuacion_cinco_estrellas = 2131230846;
        public static int bg_boton_flotante = 2131230847;
        public static int bg_bottom_sheet = 2131230848;
        public static int bg_burbuja_comentario = 2131230849;
        public static int bg_buscador_redondo = 2131230850;
        public static int bg_category = 2131230851;
        public static int bg_chip_dark = 2131230852;
        public static int bg_circle_overlay = 2131230853;
        public static int bg_contadores = 2131230854;
        public static int bg_filtro_boton = 2131230855;
        public static int bg_filtro_circular = 2131230856;
        public static int bg_gradient_right = 2131230857;
        public static int bg_handle = 2131230858;
        public static int bg_notification_selector = 2131230859;
        public static int bg_punto_naranja = 2131230860;
        public static int bg_reel_button = 2131230861;
        public static int bg_search_bar = 2131230862;
        public static int bg_selector_tema = 2131230863;
        public static int borde_caja = 2131230864;
        public static int boton = 2131230865;
        public static int boton_naranja = 2131230866;
        public static int btn_gradient_orange = 2131230871;
        public static int btn_outline_orange = 2131230872;
        public static int burbuja_comentario = 2131230877;
        public static int buscador_fondo = 2131230878;
        public static int button_orange_border = 2131230879;
        public static int button_orange_normal = 2131230880;
        public static int button_orange_pressed = 2131230881;
        public static int categoria_chip = 2131230882;
        public static int circle_mask = 2131230883;
        public static int close_button_bg = 2131230884;
        public static int control_button_bg = 2131230904;
        public static int controls_gradient_bg = 2131230905;
        public static int custom_seekbar_progress = 2131230906;
        public static int custom_seekbar_thumb = 2131230907;
        public static int edittext_bg = 2131230913;
        public static int edittext_dark = 2131230914;
        public static int edittext_orange = 2131230915;
        public static int edittext_orange_focus = 2131230916;
        public static int edittext_orange_normal = 2131230917;
        public static int edittext_white = 2131230918;
        public static int etiqueta_naranja = 2131230919;
        public static int filtro_boton_fondo = 2131231001;
        public static int fondo1 = 2131231002;
        public static int fondo2 = 2131231003;
        public static int fondo3 = 2131231004;
        public static int fondo4 = 2131231005;
        public static int fondo5 = 2131231006;
        public static int fondo6 = 2131231007;
        public static int fondo7 = 2131231008;
        public static int home = 2131231011;
        public static int ic_arrow_back = 2131231012;
        public static int ic_arrow_forward_rounded = 2131231014;
        public static int ic_auto_off = 2131231015;
        public static int ic_auto_on = 2131231016;
        public static int ic_banderin_off = 2131231017;
        public static int ic_banderin_on = 2131231018;
        public static int ic_buscar = 2131231019;
        public static int ic_close = 2131231028;
        public static int ic_close_white = 2131231029;
        public static int ic_comment_white = 2131231030;
        public static int ic_compartir = 2131231031;
        public static int ic_default_user = 2131231032;
        public static int ic_disgusta_off = 2131231033;
        public static int ic_disgusta_on = 2131231034;
        public static int ic_editar = 2131231035;
        public static int ic_eliminar = 2131231036;
        public static int ic_estrella_off = 2131231037;
        public static int ic_estrella_on = 2131231038;
        public static int ic_fav_off = 2131231041;
        public static int ic_fav_on = 2131231042;
        public static int ic_filtro_categorias = 2131231043;
        public static int ic_flechadiagonal = 2131231044;
        public static int ic_flechahaciatras = 2131231045;
        public static int ic_flecharegreso = 2131231046;
        public static int ic_forward_10 = 2131231047;
        public static int ic_google = 2131231048;
        public static int ic_guardar_fav = 2131231049;
        public static int ic_heart_big = 2131231050;
        public static int ic_launcher_foreground = 2131231052;
        public static int ic_me_encanta_off = 2131231056;
        public static int ic_me_encanta_on = 2131231057;
        public static int ic_microfono = 2131231058;
        public static int ic_moon_off = 2131231059;
        public static int ic_moon_on = 2131231060;
        public static int ic_more_vert = 2131231061;
        public static int ic_notificaciones_silenciadas_minimalista = 2131231067;
        public static int ic_notification_bell = 2131231068;
        public static int ic_open_in_new = 2131231069;
        public static int ic_relojhistorial = 2131231073;
        public static int ic_rotacion = 2131231074;
        public static int ic_scroll_horizontal = 2131231075;
        public static int ic_scroll_vertical = 2131231076;
        public static int ic_subirarchivo = 2131231078;
        public static int ic_subirimagen = 2131231079;
        public static int ic_subirvideo = 2131231080;
        public static int ic_sun_off = 2131231081;
        public static int ic_sun_on = 2131231082;
        public static int ic_vercomentario = 2131231083;
        public static int ic_verdocumento = 2131231084;
        public static int ic_vervideo = 2131231085;
        public static int ic_visibility = 2131231086;
        public static int ic_visibility_off = 2131231087;
        public static int ic_volume_off = 2131231088;
        public static int ic_volume_on = 2131231089;
        public static int icono_cambiar_contrasena = 2131231090;
        public static int icono_compartir = 2131231091;
        public static int icono_compartir2 = 2131231092;
        public static int icono_documento = 2131231093;
        public static int icono_editar = 2131231094;
        public static int icono_eliminar = 2131231095;
        public static int icono_notificacion = 2131231096;
        public static int icono_rotar = 2131231097;
        public static int iconoajustes = 2131231098;
        public static int iconobusqueda = 2131231099;
        public static int iconocerrarsesion = 2131231100;
        public static int iconofavoritos = 2131231101;
        public static int iconofiltros = 2131231102;
        public static int iconologros = 2131231103;
        public static int iconousuario = 2131231104;
        public static int iconousuarioc = 2131231105;
        public static int indicador_activo_onboarding = 2131231106;
        public static int indicador_inactivo_onboarding = 2131231107;
        public static int item_background = 2131231108;
        public static int logo = 2131231109;
        public static int logo2 = 2131231110;
        public static int logo_google = 2131231111;
        public static int logohorizontal = 2131231112;
        public static int ojoabierto = 2131231186;
        public static int ojocerrado = 2131231187;
        public static int panel_filtros_fondo = 2131231188;
        public static int perfil = 2131231189;
        public static int placeholder = 2131231190;
        public static int progress_cafe = 2131231191;
        public static int progress_combined = 2131231192;
        public static int progress_inner = 2131231193;
        public static int progress_outer = 2131231194;
        public static int reels = 2131231195;
        public static int ripple_circle = 2131231196;
        public static int rounded_edittext = 2131231197;
        public static int rounded_indicator_bg = 2131231198;
        public static int rounded_white_bg = 2131231199;
        public static int seleccionar = 2131231200;
        public static int selector_auto = 2131231201;
        public static int selector_chip_color = 2131231202;
        public static int selector_day = 2131231203;
        public static int selector_night = 2131231204;
        public static int selector_ojo = 2131231205;
        public static int separador = 2131231206;
        public static int subirarchivoicono = 2131231207;
        public static int switch_auto_off = 2131231208;
        public static int switch_auto_on = 2131231209;
        public static int switch_day_off = 2131231210;
        public static int switch_day_on = 2131231211;
        public static int switch_night_off = 2131231212;
        public static int switch_night_on = 2131231213;
        public static int tarjeta_separada = 2131231214;
        public static int video = 2131231237;

        private drawable() {
        }
    }

    public static final class id {
        public static int Perfil = 2131361799;
        public static int action_search = 2131361861;
        public static int blurFondo = 2131361897;
        public static int bottomNav = 2131361899;
        public static int btnAbrirConOtraApp = 2131361909;
        public static int btnActualizarReel = 2131361910;
        public static int btnAjustes = 2131361911;
        public static int btnAutocompletar = 2131361912;
        public static int btnBack = 2131361913;
        public static int btnBuscar = 2131361914;
        public static int btnCambiarArchivo = 2131361915;
        public static int btnCambiarContrasena = 2131361916;
        public static int btnCambiarImagen = 2131361917;
        public static int btnCambiarVideo = 2131361918;
        public static int btnCancelarRespuesta = 2131361919;
        public static int btnCerrarPdf = 2131361920;
        public static int btnCerrarReel = 2131361921;
        public static int btnCerrarSesion = 2131361922;
        public static int btnComentarios = 2131361923;
        public static int btnCompartir = 2131361924;
        public static int btnCompartirPdf = 2131361925;
        public static int btnDia = 2131361926;
        public static int btnEditarComentario = 2131361927;
        public static int btnEditarPdf = 2131361928;
        public static int btnEditarTutorial = 2131361929;
        public static int btnEliminarComentario = 2131361930;
        public static int btnEliminarPdf = 2131361931;
        public static int btnEliminarTutorial = 2131361932;
        public static int btnEliminarVideo = 2131361933;
        public static int btnEnviarCorreo = 2131361934;
        public static int btnFavoritos = 2131361935;
        public static int btnFiltroDificultad = 2131361936;
        public static int btnFiltroDuracion = 2131361937;
        public static int btnFiltroGeneral = 2131361938;
        public static int btnFiltroLugar = 2131361939;
        public static int btnFiltroMarca = 2131361940;
        public static int btnFiltroProblema = 2131361941;
        public static int btnGoogle = 2131361942;
        public static int btnGuardar = 2131361943;
        public static int btnGuardarCambios = 2131361944;
        public static int btnGuardarFavorito = 2131361945;
        public static int btnGuardarFotoPerfil = 2131361946;
        public static int btnImagen = 2131361947;
        public static int btnIniciarSesion = 2131361948;
        public static int btnInvitado = 2131361949;
        public static int btnLike = 2131361950;
        public static int btnLogros = 2131361951;
        public static int btnMenuOpciones = 2131361952;
        public static int btnMicrofono = 2131361953;
        public static int btnModoLectura = 2131361954;
        public static int btnModoNoche = 2131361955;
        public static int btnMore = 2131361956;
        public static int btnNext = 2131361957;
        public static int btnNoche = 2131361958;
        public static int btnPublicarComentarioSheet = 2131361959;
        public static int btnRegistro = 2131361960;
        public static int btnRegresar = 2131361961;
        public static int btnResponder = 2131361962;
        public static int btnShowConfirm = 2131361963;
        public static int btnShowPass = 2131361964;
        public static int btnSubir = 2131361965;
        public static int btnVerComentario = 2131361966;
        public static int btnVerDocumento = 2131361967;
        public static int btnVerHilo = 2131361968;
        public static int btnVerPdf = 2131361969;
        public static int btnVerPerfil = 2131361970;
        public static int btnVerVideo = 2131361971;
        public static int btnVideo = 2131361972;
        public static int button4 = 2131361973;
        public static int buttonsRight = 2131361975;
        public static int chipCategoria = 2131361990;
        public static int chipGroupFilters = 2131361991;
        public static int chipModelo = 2131361992;
        public static int chipTiempo = 2131361993;
        public static int correo = 2131362015;
        public static int descripcion = 2131362031;
        public static int dotsIndicatorContainer = 2131362045;
        public static int etCodigoModelo = 2131362070;
        public static int etComentarioSheet = 2131362071;
        public static int etConfirmar = 2131362072;
        public static int etConfirmarContrasena = 2131362073;
        public static int etConsejos = 2131362074;
        public static int etContraseña = 2131362075;
        public static int etCorreo = 2131362076;
        public static int etHerramientas = 2131362077;
        public static int etHerramientasUtilizadas = 2131362078;
        public static int etModelo = 2131362079;
        public static int etNombre = 2131362080;
        public static int etNuevaContrasena = 2131362081;
        public static int etOtro = 2131362082;
        public static int etPalabrasClave = 2131362083;
        public static int etPasos = 2131362084;
        public static int etPasswordActual = 2131362085;
        public static int etTitulo = 2131362086;
        public static int etUsuario = 2131362087;
        public static int gestureOverlay = 2131362161;
        public static int header = 2131362171;
        public static int headerBackground = 2131362172;
        public static int heartBig = 2131362174;
        public static int icCorazon = 2131362185;
        public static int icDisgusta = 2131362186;
        public static int iconAudio = 2131362188;
        public static int iconFavoritos = 2131362189;
        public static int iconGuardar = 2131362190;
        public static int imgComentarioUsuario = 2131362202;
        public static int imgFotoPublica = 2131362203;
        public static int imgFotoUsuario = 2131362204;
        public static int imgIconoIzquierda = 2131362205;
        public static int imgMiniatura = 2131362206;
        public static int imgNotificacionesSilenciadas = 2131362207;
        public static int imgPerfil = 2131362208;
        public static int imgPreview = 2131362209;
        public static int imgSeleccionarFoto = 2131362210;
        public static int imgTutorial = 2131362211;
        public static int imgTutorialItem = 2131362212;
        public static int imgUsuario = 2131362213;
        public static int imgUsuarioFoto = 2131362214;
        public static int imgUsuarioOrigen = 2131362215;
        public static int indicatorUnread = 2131362219;
        public static int inputBio = 2131362221;
        public static int inputBuscar = 2131362222;
        public static int inputCorreo = 2131362223;
        public static int inputFecha = 2131362224;
        public static int inputNombre = 2131362225;
        public static int inputOficio = 2131362226;
        public static int inputUsuario = 2131362227;
        public static int item1 = 2131362233;
        public static int item2 = 2131362234;
        public static int item3 = 2131362235;
        public static int item4 = 2131362236;
        public static int item5 = 2131362237;
        public static int layoutBuscador = 2131362243;
        public static int layoutCargaPdf = 2131362244;
        public static int layoutCategorias = 2131362245;
        public static int layoutComentario = 2131362246;
        public static int layoutComentariosSheet = 2131362247;
        public static int layoutContador = 2131362248;
        public static int layoutDistribucion = 2131362249;
        public static int layoutEstadoVacio = 2131362250;
        public static int layoutFiltros = 2131362251;
        public static int layoutHiloRespuestas = 2131362252;
        public static int layoutInfoReel = 2131362253;
        public static int layoutMetadata = 2131362254;
        public static int layoutRatingFavorito = 2131362255;
        public static int layoutRespondiendoA = 2131362256;
        public static int layoutStars = 2131362257;
        public static int loadingIndicator = 2131362270;
        public static int loadingOverlay = 2131362271;
        public static int logo = 2131362272;
        public static int logoFiximania = 2131362273;
        public static int logoSplash = 2131362274;
        public static int main = 2131362276;
        public static int manual = 2131362277;
        public static int nav_add = 2131362338;
        public static int nav_home = 2131362339;
        public static int nav_notifications = 2131362340;
        public static int nav_profile = 2131362341;
        public static int overlay = 2131362386;
        public static int overlayFoto = 2131362387;
        public static int password = 2131362395;
        public static int playerView = 2131362402;
        public static int progressBar = 2131362407;
        public static int progressCircular = 2131362408;
        public static int progressContainer = 2131362409;
        public static int progressFoto = 2131362410;
        public static int progressPdf = 2131362411;
        public static int recyclerFavoritos = 2131362417;
        public static int recyclerFavoritosLista = 2131362418;
        public static int recyclerHistorial = 2131362419;
        public static int recyclerMiniaturas = 2131362420;
        public static int recyclerMisTutoriales = 2131362421;
        public static int recyclerPdf = 2131362422;
        public static int recyclerTutoriales = 2131362423;
        public static int recyclerTutorialesPerfil = 2131362424;
        public static int recyclerUsuarios = 2131362425;
        public static int recyclerVideos = 2131362426;
        public static int reelRoot = 2131362427;
        public static int rootNotificationItem = 2131362435;
        public static int rvNotificaciones = 2131362439;
        public static int scrollCategorias = 2131362447;
        public static int scrollComentarios = 2131362448;
        public static int scrollDetalleTutorial = 2131362449;
        public static int scrollView = 2131362452;
        public static int spCategoria = 2131362482;
        public static int spDificultad = 2131362483;
        public static int spDuracion = 2131362484;
        public static int spLugar = 2131362485;
        public static int spMarca = 2131362486;
        public static int spProblema = 2131362487;
        public static int star1 = 2131362501;
        public static int star2 = 2131362502;
        public static int star3 = 2131362503;
        public static int star4 = 2131362504;
        public static int star5 = 2131362505;
        public static int tabPerfil = 2131362523;
        public static int tabReacciones = 2131362524;
        public static int textCargando = 2131362542;
        public static int textSpinner = 2131362546;
        public static int textView2 = 2131362549;
        public static int titulo = 2131362567;
        public static int toolbar = 2131362569;
        public static int toolbarEditar = 2131362570;
        public static int toolbarPerfil = 2131362571;
        public static int txtAvisoAutorSheet = 2131362588;
        public static int txtBadgeAutor = 2131362589;
        public static int txtBadgeFijado = 2131362590;
        public static int txtBusqueda = 2131362591;
        public static int txtCantidad = 2131362592;
        public static int txtCargandoPdf = 2131362593;
        public static int txtCategoria = 2131362594;
        public static int txtComentarioFecha = 2131362595;
        public static int txtComentarioNombre = 2131362596;
        public static int txtComentarioTexto = 2131362597;
        public static int txtCompartirCount = 2131362598;
        public static int txtConsejos = 2131362599;
        public static int txtContador = 2131362600;
        public static int txtContadorComentarios = 2131362601;
        public static int txtContadorCompartidos = 2131362602;
        public static int txtContadorFavoritos = 2131362603;
        public static int txtContadorLikes = 2131362604;
        public static int txtContadorRating = 2131362605;
        public static int txtContadorTutoriales = 2131362606;
        public static int txtCorreo = 2131362607;
        public static int txtCurrentTime = 2131362608;
        public static int txtDescripcion = 2131362609;
        public static int txtDificultad = 2131362610;
        public static int txtDislikes = 2131362611;
        public static int txtDislikesItem = 2131362612;
        public static int txtDuracion = 2131362613;
        public static int txtDuration = 2131362614;
        public static int txtEditado = 2131362615;
        public static int txtEditarFoto = 2131362616;
        public static int txtFechaPublicacion = 2131362617;
        public static int txtFechaRegistro = 2131362618;
        public static int txtForward = 2131362619;
        public static int txtGuardarCount = 2131362620;
        public static int txtHerramientas = 2131362621;
        public static int txtItem = 2131362622;
        public static int txtLike = 2131362623;
        public static int txtLikeCount = 2131362624;
        public static int txtLikes = 2131362625;
        public static int txtLikesItem = 2131362626;
        public static int txtLugar = 2131362627;
        public static int txtMarca = 2131362628;
        public static int txtMensaje = 2131362629;
        public static int txtModelo = 2131362630;
        public static int txtNombrePublico = 2131362631;
        public static int txtNombreUsuario = 2131362632;
        public static int txtNumero = 2131362633;
        public static int txtOficioPerfil = 2131362634;
        public static int txtOlvide = 2131362635;
        public static int txtPagina = 2131362636;
        public static int txtPasos = 2131362637;
        public static int txtProblema = 2131362638;
        public static int txtProblemaItem = 2131362639;
        public static int txtQuitarFoto = 2131362640;
        public static int txtRatingItem = 2131362641;
        public static int txtRatingPromedio = 2131362642;
        public static int txtRegistro = 2131362643;
        public static int txtRespondiendoA = 2131362644;
        public static int txtRewind = 2131362645;
        public static int txtSeleccionarFoto = 2131362646;
        public static int txtSeparadorInfo = 2131362647;
        public static int txtSinResultados = 2131362648;
        public static int txtTiempo = 2131362649;
        public static int txtTitulo = 2131362650;
        public static int txtTituloFavoritos = 2131362651;
        public static int txtTituloItem = 2131362652;
        public static int txtTituloMisTutoriales = 2131362653;
        public static int txtTituloReel = 2131362654;
        public static int txtUsernamePerfil = 2131362655;
        public static int txtUsuario = 2131362656;
        public static int txtUsuarioNombre = 2131362657;
        public static int txtVerMas = 2131362658;
        public static int viewPager = 2131362670;
        public static int zoomImageView = 2131362698;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_bottom_sheet_comentarios = 2131558428;
        public static int activity_bottomsheet_busqueda = 2131558429;
        public static int activity_cambiar_contrasena = 2131558430;
        public static int activity_cargando = 2131558431;
        public static int activity_configuracion = 2131558432;
        public static int activity_detalle_tutorial = 2131558433;
        public static int activity_editar_tutorial = 2131558434;
        public static int activity_inicio_sesion = 2131558435;
        public static int activity_lista_tutoriales = 2131558436;
        public static int activity_main = 2131558437;
        public static int activity_mis_favoritos_perfil = 2131558438;
        public static int activity_mis_tutoriales_perfil = 2131558439;
        public static int activity_notificaciones = 2131558440;
        public static int activity_onboarding = 2131558441;
        public static int activity_perfil = 2131558442;
        public static int activity_perfil_publico = 2131558443;
        public static int activity_recuperar_contrasena = 2131558444;
        public static int activity_reel = 2131558445;
        public static int activity_reel_bottom_sheet_comentarios = 2131558446;
        public static int activity_reel_mio = 2131558447;
        public static int activity_registro = 2131558448;
        public static int activity_splash = 2131558449;
        public static int activity_subirtutorial = 2131558450;
        public static int activity_visor_pdf = 2131558451;
        public static int activity_visor_pdf_mio = 2131558452;
        public static int bottom_sheet_reacciones = 2131558453;
        public static int dialog_input_otro = 2131558472;
        public static int exo_playback_control_view_minimal = 2131558475;
        public static int fragment_home = 2131558484;
        public static int item_chip_categoria = 2131558487;
        public static int item_comentario = 2131558488;
        public static int item_comentario_reel = 2131558489;
        public static int item_historial = 2131558490;
        public static int item_historial_busqueda = 2131558491;
        public static int item_notificacion = 2131558492;
        public static int item_onboarding_page = 2131558493;
        public static int item_pdf_page = 2131558494;
        public static int item_rating_bar = 2131558495;
        public static int item_spinner = 2131558496;
        public static int item_tutorial = 2131558497;
        public static int item_tutorial_lista = 2131558498;
        public static int item_tutorial_lista_favoritos = 2131558499;
        public static int item_tutorial_mio = 2131558500;
        public static int item_tutorial_perfil = 2131558501;
        public static int item_usuario_reaccion = 2131558502;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131689472;
        public static int menu_detalle_favorito = 2131689473;
        public static int top_appbar_search = 2131689474;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int onboarding_01 = 2131886081;
        public static int onboarding_01_opt = 2131886082;
        public static int onboarding_02 = 2131886083;
        public static int onboarding_02_opt = 2131886084;
        public static int onboarding_03 = 2131886085;
        public static int onboarding_03_opt = 2131886086;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951646;
        public static int audio_off_button = 2131951648;
        public static int audio_on_button = 2131951649;
        public static int buscar = 2131951655;
        public static int buscar_tutorial = 2131951656;
        public static int categoria = 2131951664;
        public static int cerrar = 2131951665;
        public static int close_button = 2131951670;
        public static int comment_button = 2131951673;
        public static int default_web_client_id = 2131951695;
        public static int delete_button = 2131951696;
        public static int dummy_button = 2131951698;
        public static int dummy_content = 2131951699;
        public static int edit_button = 2131951700;
        public static int filtro_general = 2131951762;
        public static int foto_usuario = 2131951763;
        public static int gcm_defaultSenderId = 2131951764;
        public static int google_api_key = 2131951765;
        public static int google_app_id = 2131951766;
        public static int google_crash_reporting_api_key = 2131951767;
        public static int google_storage_bucket = 2131951768;
        public static int imagen_tutorial = 2131951771;
        public static int like_button = 2131951775;
        public static int modelo = 2131951872;
        public static int pdf_page = 2131951948;
        public static int project_id = 2131951949;
        public static int save_button = 2131951952;
        public static int share_button = 2131951958;
        public static int tiempo = 2131951968;
        public static int title_activity_navegacion = 2131951969;
        public static int title_activity_reel = 2131951970;
        public static int title_dashboard = 2131951971;
        public static int title_home = 2131951972;
        public static int title_notifications = 2131951973;

        private string() {
        }
    }

    public static final class style {
        public static int DialogoOtraOpcion = 2132017446;
        public static int FiximaniaDropdown = 2132017481;
        public static int MinimalControlButton = 2132017504;
        public static int RoundedMiniature = 2132017525;
        public static int Theme_FiximaniaProyecto = 2132017812;
        public static int Theme_FiximaniaProyecto_Fullscreen = 2132017813;
        public static int Theme_FiximaniaProyecto_Splash = 2132017814;
        public static int circleImage = 2132018427;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FullscreenAttrs = {attr.bottomNavBackground, attr.fullscreenBackgroundColor, attr.fullscreenTextColor};
        public static int FullscreenAttrs_bottomNavBackground = 0;
        public static int FullscreenAttrs_fullscreenBackgroundColor = 1;
        public static int FullscreenAttrs_fullscreenTextColor = 2;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
