/*
 * Empty interface with no members, so implementing it adds no behavior or contract.
 */
package com.weldero.app.data.show.model

interface ILiveShowModel {
}
