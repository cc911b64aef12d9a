package com.calsatix.shared;

// Registro armado en tiempo de ejecucion: sus campos son las columnas de una consulta (PmFlex)
public class BmoFlex extends BmObject {
}
